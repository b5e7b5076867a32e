package com.alvator.ensemble.ds;

import com.alvator.arch.IAdaptable;
import com.alvator.arch.IDirtyState;
import com.alvator.arch.ISecurity;
import com.alvator.arch.js.ScriptEditor;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.editor.JEditor;
import com.alvator.editor.JEditorToolBar;
import com.alvator.ui.CurrentTab;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Tab for editing a composite data source's JavaScript. Edits are written back to the data source
 * when the tab stops being current.
 */
public class ScriptPanel extends JPanel implements CurrentTab, IAdaptable {

    public ScriptPanel(CompositeDataSource dataSource) {

        this.setLayout(new BorderLayout());

        m_DataSource = dataSource;

        m_ScriptEditor = new ScriptEditor();
        m_Editor       = m_ScriptEditor.getEditor();

        m_Editor.setText(m_DataSource.getJavaScript());
        // Loading the stored script is not a user edit, so the editor starts clean.
        m_Editor.setDirty(false);

        ISecurity security = m_DataSource.getAdapter(ISecurity.class);
        // A read-only data source opens the script as non-editable.
        m_Editor.setEditable(!security.isReadOnly());

        m_ToolBar = new JEditorToolBar(m_Editor);
        this.add(m_ToolBar, BorderLayout.NORTH);
        this.add(m_ScriptEditor.getComponent(), BorderLayout.CENTER);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAdapter(Class<T> type) {

        if (type == IAdaptable.class) {
            return (T)this;
        }

        // The editor itself reports the dirty state for this panel.
        if (type == IDirtyState.class) {
            return (T)m_Editor;
        }

        return null;
    }

    public void setScript(String script) {
        // Replacing the text keeps the dirty flag as it was, so a reload neither marks nor clears
        // unsaved changes.
        boolean isDirty = m_Editor.isDirty();
        m_Editor.setText(script);
        m_Editor.setDirty(isDirty);
    }

    public String getScript() {
        return m_Editor.getText();
    }

    public JComponent getComponent() {
        return this;
    }

    @Override
    public void setCurrent(boolean isCurrent) {

        // Becoming current reloads the stored script. Leaving writes the editor text back, so the
        // data source holds the edits.
        if (isCurrent) {
            setScript(m_DataSource.getJavaScript());
            m_ScriptEditor.refresh();
        }
        else {
            m_DataSource.setJavaScript(getScript());
        }
    }

    public void dispose() {
        m_ToolBar.dispose();
    }

    private CompositeDataSource m_DataSource;

    private ScriptEditor m_ScriptEditor;

    private JEditor m_Editor;
    private JEditorToolBar m_ToolBar;
}
