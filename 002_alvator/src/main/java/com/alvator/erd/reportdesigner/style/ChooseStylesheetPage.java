/*
 * Provides a one-page wizard that lets the user pick a stylesheet file from the repository tree
 * and, on Finish, attaches it to the report as a stylesheet reference. The tree is created in
 * setWizard, not in the constructor, so setWizard must run before isPageComplete or performFinish,
 * since both read the tree's selection. Each change of selection asks the wizard container to
 * refresh its buttons, and isPageComplete reports an error message until a file is selected.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.StylesheetRef;
import com.alvator.repository.ExtraTodo;
import com.alvator.repository.TreeNode;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import nucleus.Elixir;

public class ChooseStylesheetPage extends RelativeLayoutWizardPage implements
        OnePageWizard.Page {
    public static IWizard getOnePageWizard(RawReport report) {
        return new OnePageWizard("Choose stylesheet", new ChooseStylesheetPage(report));
    }

    public ChooseStylesheetPage(RawReport report) {
        super("Choose Stylesheet", null);
        m_RawReport = report;
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        m_Tree = RepositoryTree.apply("ChooseStylesheetWizard", Elixir.get(Repository.class),
                Elixir.get(RepositoryExplorer.class).getFileTypeJ("application/x-repository-stylesheet"));
        m_Component.add(SwingFactory.newScrollPane("tree", m_Tree));
        // These four calls tie the "tree" scroll pane to every side of the page layout, so the
        // tree fills the page.
        stickLeft("tree");
        stickTop("tree");
        stickRight("tree");
        stickBottom("tree");
        // The TSL listener turns each new selection into a FileObject and passes it to
        // itemSelected.
        m_Tree.getSelectionModel().addTreeSelectionListener(new TSL());
        I18N.ERD_MAP.injectComponents("ChooseStylesheetPage.", m_Component);
        I18N.ERD_MAP.injectObject(null, this, "ChooseStylesheetPage");
    }

    /**
     * The error is cleared first so a fixed selection removes the old message. updateMessage runs
     * whether or not a file is selected, so the shown message always matches the current state.
     */
    public boolean isPageComplete() {
        setError(null);
        FileObject item = m_Tree.getSelectionJ();
        if (item == null) {
            setError(I18N.ERD.getString("ChooseStylesheetPage.error-style"));
        }
        m_Wizard.getContainer().updateMessage();
        if (item == null) {
            return false;
        }
        return true;
    }

    public void itemSelected(FileObject file) {
        m_Wizard.getContainer().updateButtons();
    }

    /**
     * Stores the selected file's repository path string as the reference name. Each call appends a
     * new reference to the report. The selection is not checked for null here.
     */
    public boolean performFinish() {
        StylesheetRef stylesheet = new StylesheetRef();
        FileObject file = m_Tree.getSelectionJ();
        stylesheet.setName(file.getPath().toString());
        m_RawReport.addStylesheet(stylesheet);
        return true;
    }

    public boolean performCancel() {
        return true;
    }

    /**
     * The null check covers a page that is disposed before setWizard has created the tree.
     */
    public void dispose() {
        if (m_Tree != null) {
            m_Tree.dispose();
        }
        super.dispose();
    }

    private RepositoryTree m_Tree;

    private RawReport m_RawReport;

    private class TSL implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent event) {
            // The last component of the event path is the node that was just selected.
            FileObject item = ExtraTodo.getFileObject(
                    (TreeNode) event.getPath().getLastPathComponent());
            itemSelected(item);
        }
    }
}
