/*
 * Base page for callback wizard data entry that supplies two reusable parts. EditorKitPanel is a
 * text editor whose trimmed text becomes a "Literal" ControlSource. OpenFileAction loads a chosen
 * file into such an editor and reports the new text to the page's FieldWatcher. setWizard creates
 * that watcher before delegating to the superclass. The page always counts as complete, and
 * doFinish just runs performFinish.
 */
package com.alvator.wizard.callback;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.editor.JEditor;
import com.alvator.editor.REPlain;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.FileLoadDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.data.IDataPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileReader;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.StyledEditorKit;

public class CallbackDataPage extends TabbedWizardPage implements IFinishPage {

    protected CallbackDataPage(String pageName) {
        this(pageName, null);
    }

    protected CallbackDataPage(String pageName, String previousPage) {
        super(pageName, previousPage);
    }

    public void setWizard(IWizard wizard) {
        // Assigned before super.setWizard, so the watcher already exists for any code reached from
        // the superclass setup.
        m_FieldWatcher = new FieldWatcher(wizard);
        super.setWizard(wizard);
    }

    public boolean isPageComplete() {
        return true;
    }

    public void doFinish() {
        performFinish();
    }

    /**
     * Starts with an empty plain-text editor inside a scroll pane; the toolbar is attached only
     * when an action is added.
     */
    protected class EditorKitPanel extends JPanel implements IDataPanel {

        public EditorKitPanel() {
            setLayout(new BorderLayout());
            m_Editor = new JEditor("", REPlain.kit());
            add(new JScrollPane(m_Editor), BorderLayout.CENTER);
        }

        public EditorKitPanel(StyledEditorKit kit) {
            this();
            setEditorKit(kit);
        }

        public void setEditorKit(StyledEditorKit kit) {
            m_Editor.setEditorKit(kit);
        }

        /**
         * A null action means the default OpenFileAction for this editor, and init must run to
         * label it and create its dialog. Every call adds to the same vertical toolbar at the west
         * edge.
         */
        public void addToolBarAction(AbstractAction action) {
            if (action == null) {
                OpenFileAction open = new OpenFileAction(m_Editor);
                open.init();
                action = open;
            }
            m_Toolbar.setOrientation(JToolBar.VERTICAL);
            m_Toolbar.add(action);
            add(m_Toolbar, BorderLayout.WEST);
        }

        public JEditor getEditor() {
            return m_Editor;
        }

        public String getText() {
            return m_Editor.getText();
        }

        public void addDocumentListener(DocumentListener l) {
            m_Editor.getDocument().addDocumentListener(l);
        }

        /**
         * The type is always "Literal" and surrounding whitespace is dropped; for example, "  abc
         * \n" is stored as "abc".
         */
        public ControlSource getControlSource() {
            ControlSource value = new ControlSource();
            value.setType("Literal");
            value.setText(getText().trim());
            return value;
        }

        protected JToolBar m_Toolbar = SwingFactory.newToolBar();
        protected JEditor m_Editor = null;
    }

    /**
     * init must be called before the action is used, because init creates the file dialog.
     * Subclasses can change the protected strings first to relabel it or add a file filter.
     */
    protected class OpenFileAction extends AbstractAction {
        public OpenFileAction(JEditor editor) {
            m_Editor = editor;
        }

        protected void init() {
            putValue(Action.NAME, m_ActionName);
            putValue(Action.SMALL_ICON, StandardIcons.OPEN);
            putValue(Action.SHORT_DESCRIPTION, m_ActionDesc);
            m_FileLoadDialog = new FileLoadDialog();
            if (m_FilterBy != null)
                m_FileLoadDialog.addFilter(m_FilterBy, m_FilterByDesc);
        }

        /**
         * A file is loaded only when the dialog returns 0. The reader is closed in the finally
         * block even if reading fails. A CHANGE event spanning the whole document, for example 0
         * to 120 for 120 characters, then tells the FieldWatcher about the new text. Any exception
         * is reported with a localized prefix and m_FileDesc.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                if (m_FileLoadDialog.showOpenDialog(CallbackDataPage.this.getComponent()) == 0) {
                    File file = m_FileLoadDialog.getSelectedFile();
                    FileReader reader = new FileReader(file);
                    try {
                        m_Editor.read(reader, m_FileDesc);
                    } finally {
                        reader.close();
                    }
                    AbstractDocument doc = (AbstractDocument) m_Editor.getDocument();
                    DocumentEvent de = doc.new DefaultDocumentEvent(0, doc.getLength(), DocumentEvent.EventType.CHANGE);
                    m_FieldWatcher.changedUpdate(de);
                }
            } catch (Exception e1) {
                ElixirJ.error(I18N.ERD.getString("CallbackDataPage.error-opening") + m_FileDesc + ": " + e1, e1);
            }
        }

        protected String m_ActionName = "Open A File";
        protected String m_ActionDesc = "Opens A File Into The Editor";
        protected String m_FileDesc = "File";
        protected String m_FilterBy = null;
        protected String m_FilterByDesc = null;
        private JEditor m_Editor = null;
        private FileLoadDialog m_FileLoadDialog = null;
    }

    /**
     * Shared by the page and its open-file actions; it stays null until setWizard runs.
     */
    protected FieldWatcher m_FieldWatcher;
}
