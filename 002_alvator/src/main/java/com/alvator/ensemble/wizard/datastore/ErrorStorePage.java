/*
 * Wizard page that sets where a data store writes its error output, kept in the node's
 * JDBC_ErrorStoreURL property. setWizard fills the field from the stored value. The dots button
 * opens a repository save wizard, whose chosen path fills the field as a repository: location.
 * performFinish normalises the text with DataStoreWizard.ensureURL before storing it, and
 * isPageComplete never blocks finishing.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositorySaveWizard;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;

import nucleus.Elixir;

public class ErrorStorePage extends RelativeLayoutWizardPage {
    public ErrorStorePage() {
        super(PageName, null);
        m_Layout = new ArchLayout();
        m_Component.setLayout(m_Layout);
        m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.ErrorStorePage");
    }

    @Override
    public void setWizard(final IWizard wizard) {
        super.setWizard(wizard);

        // The wizard must implement INodeHolder for this cast to succeed.
        final Node node = ((INodeHolder) m_Wizard).getNode();
        m_ErrorURL = SwingFactory.newTextField("url");
        final String errURL = node.getUserProperty("JDBC_ErrorStoreURL");
        // With no stored value, the field starts empty.
        if (errURL != null) {
            m_ErrorURL.setText(errURL);
        }
        m_Component.add(SwingFactory.newLabel("url-label"));
        m_Component.add(m_ErrorURL);
        final JButton dots = SwingFactory.newDotsButton("dots", new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                openChooser();
            }
        });

        m_Component.add(dots);

        I18N.ENSEMBLE_MAP.injectComponents("DataStore.ErrorStorePage.", m_Component);
        positionComponents();
    }

    public void openChooser() {
        FileObject fo = null;
        final Repository repository = Elixir.get(Repository.class);

        String path = m_ErrorURL.getText();
        // Only repository: paths are resolved to a file object to preselect. Any other text goes
        // to the chooser unchanged as the selection path.
        if (path.startsWith("repository:")) {
            path = path.substring("repository:".length());
            fo = repository.getFile(path).get();
        }

        final String title = I18N.ENSEMBLE.getString("DataStore.ErrorStorePage.title");
        final RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
        final FileType fileType = explorer.getFileType("text/x-datasource").get();
        final RepositorySaveWizard wizard = new RepositorySaveWizard(title, fo);
        wizard.setSelectionPath(path);
        I18N.ENSEMBLE_MAP.injectObject(null, wizard.getPage(), "ErrorStore.SaveWizard");

        final ElixirFrame frame = Elixir.get(ElixirFrame.class);
        frame.showWizard(wizard);
        // The field is replaced only when the save wizard reports it finished; otherwise the old
        // text stays.
        if (wizard.isFinished()) {
            m_ErrorURL.setText("repository:" + wizard.getSelectionPath());
        }
    }

    @Override
    public boolean isPageComplete() {
        // Always true, so this page never holds up finishing.
        return true;
    }

    public void performFinish() {
        final Node node = ((INodeHolder) m_Wizard).getNode();

        // A blank field is stored as an empty string rather than removed, and a plain path is
        // stored as a file URL.
        final String url = DataStoreWizard.ensureURL(m_ErrorURL.getText());
        node.setUserProperty("JDBC_ErrorStoreURL", url);
    }

    private void positionComponents() {
        // The label sits at the left with the field to its right, and the dots button is pinned to
        // the right edge at the field's height.
        m_Layout.stickLeft("url-label");
        m_Layout.vCenter("url-label", "url");
        m_Layout.putRight("url", "url-label", 10);
        m_Layout.stickTop("url");

        m_Layout.putLeft("url", "dots");
        m_Layout.stickRight("dots");
        m_Layout.stickTop("dots");
        m_Layout.setHeight("dots", "url");
    }

    private JTextField m_ErrorURL;

    public static final String PageName = "ErrorStore";
}
