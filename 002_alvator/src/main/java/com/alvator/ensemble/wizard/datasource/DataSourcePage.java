/*
 * Lets the user choose a data source file either by typing its repository path or by picking it in
 * a repository tree, keeping the two controls in step through the dsnameChanged and treeChanged
 * callbacks, which share the m_IsEditing guard. A second tab shows the schema of the chosen
 * source, with a set of columns marked for discard, and reloads it only when that tab is opened
 * and the selection differs from the path already stored on the GO. On finish the chosen path and
 * the discard set are written to the GO's user properties. getDataSource is how the parameter page
 * and its model reach the selected source.
 */
package com.alvator.ensemble.wizard.datasource;

import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.GOFirstPage;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nucleus.Elixir;
import nucleus.MimeTypes;

public class DataSourcePage extends GOFirstPage<DataSourceGO>
    implements ChangeListener
{
    public DataSourcePage(DataSourceGO go)
    {
        super(go, PAGE_NAME, "Properties");

        I18N.ENSEMBLE_MAP.injectObject(null, this, "DataSourcePage");
    }

//
// WizardPage
//

    public void setWizard(IWizard wizard)
    {
        // All controls are built here rather than in the constructor, so every other method
        // assumes setWizard has already run.
        super.setWizard(wizard);

        m_DSName = SwingFactory.newTextField("dsname");

        Repository repoJ = Elixir.get(Repository.class);
        RepositoryExplorer r = Elixir.get(RepositoryExplorer.class);
        // The tree is built for the file type found under the data source MIME type.
        FileType dsType = r.getFileType(String.valueOf(MimeTypes.DS())).get();
        m_Tree = RepositoryTree.apply(
            "DataSourceGOWizard", repoJ, dsType);
        m_Component.add(SwingFactory.newLabel("dsname-label"));
        m_Component.add(m_DSName);

        m_Tabs = new JTabbedPane();
        m_Tabs.setName("tab");
        m_Component.add(m_Tabs);

        m_Tabs.addTab(
            I18N.ENSEMBLE.getString("DataSourcePage.DATASOURCES"),
            new JScrollPane(m_Tree));
        // The stored path is shown before the listeners below are attached, so filling the field
        // and tree here does not run dsnameChanged or treeChanged.
        scrollTree(repoJ);

        CodeBlock dsnameChanged = new CodeBlock(this, "dsnameChanged");
        m_DSName.getDocument().addDocumentListener(dsnameChanged);
        m_DSName.getDocument().addDocumentListener(new FieldWatcher(wizard));

        CodeBlock treeChanged = new CodeBlock(this, "treeChanged");
        m_Tree.addTreeSelectionListener(treeChanged);

        m_SchemaPanel = new ResultSchemaPanel();
        // The schema tab starts from the GO's original schema and its saved discard set; with no
        // original schema it stays empty until the tab is opened.
        DataSchema originalSchema = m_GO.getOriginalSchema();
        if (originalSchema != null) {
            Set discardSet = GOUtil.getDiscardSet(
                m_GO, "DataSource_Discard");
            m_SchemaPanel.setSchema(originalSchema, discardSet);
        }
        m_Tabs.addTab(
            I18N.ENSEMBLE.getString("DataSourcePage.SCHEMA"), m_SchemaPanel);

        // Added only after both tabs exist, so each later tab switch goes to stateChanged.
        m_Tabs.addChangeListener(this);

        // Runs after every named component ("dsname-label", "dsname", "tab") has been added, and
        // positionComponents lays them out by those names.
        I18N.ENSEMBLE_MAP.injectComponents("DataSourcePage.", m_Component);

        positionComponents();
    }

    private void scrollTree(Repository repoJ)
    {
        // A stored path may lack the suffix, so "sales" is shown and looked up as "sales.ds"; if
        // no such file exists the tree stays unselected and the name turns red.
        String dsName = m_GO.getUserProperty("DataSource");
        if (dsName != null) {
            if (!dsName.endsWith(".ds")) {
                dsName = dsName + ".ds";
            }

            m_DSName.setText(dsName);

            FileObject fileJ = repoJ.getFileJ(dsName);
            if (fileJ != null) {
                m_Tree.setSelectionJ(fileJ);
            } else {
                m_DSName.setForeground(Color.RED);
            }
        }
    }

    private void positionComponents()
    {
        stickLeft("dsname-label");
        vCenter("dsname-label", "dsname");
        putRight("GOFirstPage.name", "GOFirstPage.name-label,dsname-label", 10);
        alignBelow("dsname", "GOFirstPage.name");
        stickRight("dsname");

        stickLeft("tab");
        stickRight("tab");
        stickBottom("tab");
        putBelow("tab", "dsname", 10);
    }

    public void performFinish()
    {
        super.performFinish();

        // With nothing selected the stored "DataSource" property is left as it was, but the
        // discard set is always written.
        FileObject fileJ = m_Tree.getSelectionJ();
        String dsName = (fileJ != null) ? fileJ.getPathString() : null;

        if (dsName != null) {
            m_GO.setUserProperty("DataSource", dsName);
        }

        Set discardSet = m_SchemaPanel.getDiscardSet();
        GOUtil.setDiscardSet(m_GO, "DataSource_Discard", discardSet);

        // The tree is disposed here, so the page is not meant to be used after finishing.
        m_Tree.dispose();
    }

    /**
     * Returns null when nothing is selected, the path is null, or the manager throws a
     * RuntimeException; callers treat null as a source with no parameters.
     */
    protected IDataSource getDataSource()
    {
        DataSourceManager manager = Elixir.get(DataSourceManager.class);

        FileObject fileJ = m_Tree.getSelectionJ();
        if (fileJ == null) {
            return null;
        }

        String dsName = fileJ.getPathString();
        if (dsName == null) {
            return null;
        }

        try {
            return manager.getDataSource(manager, dsName);
        } catch (RuntimeException e) {
            return null;
        }
    }

//
// WizardPage
//

    public boolean canFlipToNextPage()
    {
        return isPageComplete();
    }

    public boolean isPageComplete()
    {
        // The error is cleared on each check and set again only if the check fails, and the
        // container message is refreshed every time so it follows the current selection.
        setError(null);

        boolean result = false;

        FileObject fileJ = m_Tree.getSelectionJ();
        if (fileJ != null) {
            // Only a selected node reporting isData passes; a folder selection leaves the page
            // incomplete.
            result = fileJ.isData();
        }

        if (!result) {
            String message = I18N.ENSEMBLE.getString(
                "DataSourcePage.DATASOURCE_REQUIRED");
            setError(message);
        }

        m_Wizard.getContainer().updateMessage();

        return result;
    }

//
// ChangeListener
//

    public void stateChanged(ChangeEvent event)
    {
        // Reloading is skipped when the selection matches the stored path: with "a.ds" stored and
        // "a.ds" selected, the panel keeps the schema loaded in setWizard. An unset property
        // becomes "", which never equals a null selection, so that case reloads and clears the
        // panel.
        if (m_Tabs.getSelectedComponent() == m_SchemaPanel) {
            String current = m_GO.getUserProperty("DataSource");
            if (current == null) {
                current = "";
            }

            FileObject fileJ = m_Tree.getSelectionJ();
            String specified = (fileJ != null) ? fileJ.getPathString() : null;

            if (!current.equals(specified)) {
                DataSourceManager dsManager = Elixir.get(DataSourceManager.class);

                // Any RuntimeException while loading clears the panel and is shown as the page error.
                try {
                    DataSchema schema = null;

                    if (specified != null) {
                        IDataSource dataSource =
                            dsManager.getDataSource(dsManager, specified);
                        if (dataSource != null) {
                            schema = dataSource.getSchema();
                        }
                    }

                    // The discard choices already in the panel are carried over onto the newly
                    // loaded schema.
                    Set discardSet = m_SchemaPanel.getDiscardSet();
                    m_SchemaPanel.setSchema(schema, discardSet);
                } catch (RuntimeException e) {
                    m_SchemaPanel.setSchema(null, new HashSet());
                    setError(e.getMessage());
                    IWizardContainer c = m_Wizard.getContainer();
                    if (c != null) {
                        c.updateMessage();
                    }
                }
            }
        }
    }

//
// Callbacks
//

    public void dsnameChanged()
    {
        // The flag stops the tree selection change below from coming back through treeChanged and
        // rewriting the text being typed, and likewise in the other direction.
        if (!m_IsEditing) {
            m_IsEditing = true;

            String dsName = m_DSName.getText();

            if (!dsName.endsWith(".ds")) {
                dsName = dsName + ".ds";
            }

            // The suffix is added before the prefix is removed, so "repository:sales" becomes
            // "repository:sales.ds" and then "sales.ds".
            dsName = stripAnyRepositoryPrefix(dsName);

            Repository repoJ = Elixir.get(Repository.class);
            FileObject fileJ = repoJ.getFileJ(dsName);
            if (fileJ != null) {
                m_Tree.setSelectionJ(fileJ);

                m_DSName.setForeground(Color.BLACK);
            } else {
                // An unknown path clears the tree selection, so isPageComplete fails and the name
                // is shown in red.
                m_Tree.setSelectionJ(null);

                m_DSName.setForeground(Color.RED);
            }

            IWizardContainer c = m_Wizard.getContainer();
            if (c != null) {
                c.updateButtons();
            }

            m_IsEditing = false;
        }
    }

    public void treeChanged()
    {
        if (!m_IsEditing) {
            m_IsEditing = true;

            // A cleared tree selection leaves the typed text alone and does not refresh the
            // buttons.
            FileObject fileJ = m_Tree.getSelectionJ();
            if (fileJ != null) {
                m_DSName.setText(fileJ.getPathString());

                m_DSName.setForeground(Color.BLACK);

                IWizardContainer c = m_Wizard.getContainer();
                if (c != null) {
                    c.updateButtons();
                }
            }

            m_IsEditing = false;
        }
    }

    private String stripAnyRepositoryPrefix(String path)
    {
        // Only a leading "repository:" is removed; any other path is returned unchanged.
        if ((path != null) && path.startsWith("repository:")) {
            return path.substring("repository:".length());
        } else {
            return path;
        }
    }

    public static final String PAGE_NAME = "DataSource";

    private JTextField m_DSName;
    private JTabbedPane m_Tabs;
    private RepositoryTree m_Tree;
    private ResultSchemaPanel m_SchemaPanel;
    private boolean m_IsEditing;
}
