/*
 * Edits a text file in a Swing panel that holds a toolbar and a JEditor. The constructor reads the
 * whole file as UTF-8 into the editor, marks it clean and then listens for changes to its dirty
 * state. save and saveAs write the editor text back as UTF-8 and clear the dirty flag only after
 * the write succeeds. canSave follows that flag, and each change to it refreshes the view model.
 * Property-change listeners are kept in a list and called by firePropertyChanged.
 */
package com.alvator.arch.txt;

import com.alvator.arch.IDirtyState;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.UINavigatorPath;
import com.alvator.arch.js.JSToolBar;
import com.alvator.editor.JEditor;
import com.alvator.editor.REPlain;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledEditorKit;

import nucleus.Elixir;

public class TxtPanel implements IPanelView, IDirtyState.Listener {
    public TxtPanel(FileObject file) throws IOException {
        m_Panel.setLayout(new BorderLayout());

        m_File = file;

        StyledEditorKit kit = REPlain.kit();
        m_Editor = new JEditor("", kit);
        // Files that cannot be written are shown read-only.
        m_Editor.setEditable(file.canWrite());

        m_ToolBar = new JSToolBar(m_Editor);

        InputStreamReader reader = new InputStreamReader(file.getInputStream(), "UTF-8");

        StringWriter content = new StringWriter();
        // Each line gets the platform separator appended, the last one too, so "a\nb" loads as
        // "a"+ls+"b"+ls, whatever line endings the file had.
        final String ls = System.getProperty("line.separator");
        BufferedReader br = new BufferedReader(reader);
        try {
            String line;
            while ((line = br.readLine()) != null) {
                content.write(line);
                content.write(ls);
            }
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and the file's input
            // stream, even if reading fails.
            br.close();
        }

        m_Editor.setText(content.toString());
        // Loading the text is not an edit, so the flag is cleared after setText. The listener is
        // added only after that, so loading causes no view refresh.
        m_Editor.setDirty(false);
        m_Editor.addDirtyListener(this);

        m_Panel.add(m_ToolBar, BorderLayout.NORTH);
        m_Panel.add(new JScrollPane(m_Editor), BorderLayout.CENTER);
    }

    public void showUINavigator(UINavigatorPath path) {
    }

    @Override
    public String getName() {
        // A panel with no file gives an empty name instead of failing.
        return (m_File != null) ? m_File.getPath().toString() : "";
    }

    @Override
    public Icon getIcon() {
        return Icons.TXT;
    }

    @Override
    public JComponent getComponent() {
        return m_Panel;
    }

    @Override
    public FileObject getFileObject() {
        return m_File;
    }

    @Override
    public boolean canSave() {
        // Save is offered only while there are unsaved edits.
        return m_Editor.isDirty();
    }

    @Override
    public boolean canSaveAs() {
        return true;
    }

    @Override
    public void save() throws IOException {
        String text = m_Editor.getText();
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(m_File.getOutputStream(), "UTF-8");
            writer.write(text);
            writer.flush();
            // This runs only after write and flush succeed, so a failed save leaves the editor
            // dirty.
            m_Editor.setDirty(false);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    @Override
    public void saveAs(FileObject file) throws IOException {
        // The text goes to the target file, and the panel keeps its old file and dirty state if
        // writing fails.
        String text = m_Editor.getText();
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(file.getOutputStream(), "UTF-8");
            writer.write(text);
            writer.flush();
            // The panel refers to the new file only once writing it has succeeded.
            m_File = file;
            m_Editor.setDirty(false);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    @Override
    public void setCurrent(boolean flag) {
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_Listeners.add(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_Listeners.remove(listener);
    }

    @Override
    public void dispose() {
        // Only the toolbar needs releasing, because the listener list and editor are dropped along
        // with the panel.
        m_ToolBar.dispose();
    }

    @Override
    public void dirtyStateChanged(IDirtyState source) {
        // The refresh lets save actions re-check canSave. Focus returns to the editor later on the
        // event thread, after the current event finishes.
        Elixir.get(IViewModel.class).refreshView();
        SwingUtilities.invokeLater(new CodeBlock(m_Editor, "requestFocus")); //$NON-NLS-1$
    }

    protected void firePropertyChanged(String name, Object oldValue, Object newValue) {
        Iterator<PropertyChangeListener> itor = m_Listeners.iterator();
        // An event object is built only when at least one listener exists.
        if (itor.hasNext()) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
            while (itor.hasNext()) {
                PropertyChangeListener listener = itor.next();
                listener.propertyChange(event);
            }
        }
    }

    //--------------------------------------------------------------------------
    // Data Members
    //--------------------------------------------------------------------------
    private final JPanel m_Panel     = new JPanel();
    private FileObject   m_File;
    private JEditor      m_Editor;
    private JSToolBar    m_ToolBar;

    /**
     * An ArrayList keeps duplicate registrations, and remove drops only the first match.
     */
    private List<PropertyChangeListener> m_Listeners = new ArrayList<PropertyChangeListener>();
}
