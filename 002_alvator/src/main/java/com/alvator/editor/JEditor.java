/*
 * A styled text pane that records edits for undo and raises a dirty flag through two listeners,
 * which it moves onto whatever document is installed, and that maps its editing keys to actions.
 * Construction installs the kit, and with it a document, then loads the text and wipes the undo
 * history and dirty flag, so the loaded text is the clean starting state. Every later insert or
 * removal adds to the undo history, refreshes the enabled state of the undo and redo actions and
 * raises the dirty flag. Dirty listeners are told only when the flag flips.
 */
package com.alvator.editor;

import com.alvator.arch.ArchAction;
import com.alvator.arch.IDirtyState;
import com.alvator.editor.action.DeleteLine;
import com.alvator.editor.action.GoToLine;
import com.alvator.editor.action.GoToMatchingBracket;
import com.alvator.editor.action.InsertTabSpaces;
import com.alvator.editor.action.MoveSelectionDown;
import com.alvator.editor.action.MoveSelectionUp;
import com.alvator.editor.action.RemoveTab;
import com.alvator.editor.action.ReplicateDown;
import com.alvator.editor.action.ReplicateUp;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Script and text editor: a text pane on one of the syntax kits (REJavaScriptTypes, RESQLTypes,
 * RECSSTypes, REPlain), with undo/redo, clipboard actions, a dirty flag set by edits, the current
 * line highlighted and the editor text actions bound to keys:
 * Ctrl+Z undo, Ctrl+Y redo, Ctrl+D delete line, Ctrl+L go to line, Ctrl+B matching bracket,
 * Tab/Shift+Tab indent/unindent, Alt+Up/Down move lines, Ctrl+Alt+Up/Down replicate lines.
 */
public class JEditor extends JTextPane implements IDirtyState {
    private static final long serialVersionUID = 1L;

    public JEditor(String text, EditorKit kit) {
        // setEditorKit installs a fresh document from the kit through setDocument. The fields are
        // initialized by this point, so watch attaches the undo and document listeners before the
        // text is set.
        setEditorKit(kit);
        setText(text);
        // Loading the text made undoable edits and set the flag, and both are dropped here so that
        // undo cannot empty the editor. The flag is written directly because no dirty listener can
        // be registered yet.
        m_Undo.discardAllEdits();
        m_Dirty = false;
        updateUndoState();
        bindKeys();
        new LinePainter(this);
    }

    public JEditor(EditorKit kit, Font font) {
        this("", kit);
        setFont(font);
    }

    // ----------------------------------------------------------------------------------------
    // Actions
    // ----------------------------------------------------------------------------------------
    public Action getUndoAction() {
        return m_UndoAction;
    }

    public Action getRedoAction() {
        return m_RedoAction;
    }

    public Action getCutAction() {
        return m_CutAction;
    }

    public Action getCopyAction() {
        return m_CopyAction;
    }

    public Action getPasteAction() {
        return m_PasteAction;
    }

    public void setFontSize(int size) {
        // deriveFont with a float argument sets the point size, while the int overload would set
        // the style instead, hence the cast.
        setFont(getFont().deriveFont((float) size));
    }

    /** Inserts the text at the offset, as typed there. */
    public void insert(String text, int offset) {
        try {
            // The insertion goes through the document, so it fires the same listeners as typing:
            // it is recorded for undo and marks the editor dirty. A negative offset or one past
            // the end rethrows the BadLocationException message unchecked.
            getDocument().insertString(offset, text, null);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** Zero-based line of the caret. */
    public int getCaretRow() {
        // The default root element has one child per line, so the row is the index of the child
        // holding the caret offset; a caret in the third line gives 2.
        return getDocument().getDefaultRootElement().getElementIndex(getCaretPosition());
    }

    /** Zero-based column of the caret within its line. */
    public int getCaretColumn() {
        int pos = getCaretPosition();
        Element root = getDocument().getDefaultRootElement();
        // Subtracts the start offset of the caret's line: a caret at offset 14 on a line starting
        // at offset 10 gives column 4.
        return pos - root.getElement(root.getElementIndex(pos)).getStartOffset();
    }

    // ----------------------------------------------------------------------------------------
    // IDirtyState: set by every insert or removal, cleared by the owner after saving
    // ----------------------------------------------------------------------------------------
    public boolean isDirty() {
        return m_Dirty;
    }

    public void setDirty(boolean dirty) {
        // Listeners hear only real changes, so further edits while the editor is already dirty
        // send nothing.
        if (m_Dirty != dirty) {
            m_Dirty = dirty;
            // Iterates over a copy so a listener may add or remove listeners while it is being
            // notified.
            for (Listener l : new ArrayList<Listener>(m_DirtyListeners)) l.dirtyStateChanged(this);
        }
    }

    public void addDirtyListener(Listener listener) {
        m_DirtyListeners.add(listener);
    }

    public void removeDirtyListener(Listener listener) {
        m_DirtyListeners.remove(listener);
    }

    // ----------------------------------------------------------------------------------------
    // Guts
    // ----------------------------------------------------------------------------------------
    @Override
    public void setDocument(Document doc) {
        Document old = getDocument();
        super.setDocument(doc);
        // The text pane's own constructor sets a document before these fields exist.
        if (m_Undo != null) watch(old, doc);
    }

    private void watch(Document oldDoc, Document newDoc) {
        // Setting the same document again keeps its listeners and its undo history.
        if (oldDoc == newDoc) return;
        if (oldDoc != null) {
            oldDoc.removeUndoableEditListener(m_UndoListener);
            oldDoc.removeDocumentListener(m_DocListener);
        }
        if (newDoc != null) {
            newDoc.addUndoableEditListener(m_UndoListener);
            newDoc.addDocumentListener(m_DocListener);
        }
        // Edits recorded against the old document cannot apply to the new one, so the history is
        // cleared and both actions are disabled.
        m_Undo.discardAllEdits();
        updateUndoState();
    }

    private void bindKeys() {
        InputMap im = getInputMap();
        ActionMap am = getActionMap();
        // Bindings go into the pane's focused input map and its action map, so they take
        // precedence over default bindings on the same keys, such as plain Tab.
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo", m_UndoAction);
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo", m_RedoAction);
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK), "delete-line", new DeleteLine());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK), "go-to-line", new GoToLine());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK), "go-to-matching-bracket", new GoToMatchingBracket());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "insert-tab-spaces", new InsertTabSpaces());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "remove-tab", new RemoveTab());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK), "move-selection-up", new MoveSelectionUp());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK), "move-selection-down", new MoveSelectionDown());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), "replicate-up", new ReplicateUp());
        bind(im, am, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), "replicate-down", new ReplicateDown());
        // Tab and Shift+Tab are editing keys here, not focus moves.
        setFocusTraversalKeysEnabled(false);
    }

    private static void bind(InputMap im, ActionMap am, KeyStroke key, String name, Action action) {
        im.put(key, name);
        am.put(name, action);
    }

    /**
     * Runs after every recorded edit, undo, redo and document swap, so the actions' enabled state
     * follows the undo manager.
     */
    private void updateUndoState() {
        m_UndoAction.setEnabled(m_Undo.canUndo());
        m_RedoAction.setEnabled(m_Undo.canRedo());
    }

    private final UndoManager m_Undo = new UndoManager();
    private boolean m_Dirty;
    private final List<Listener> m_DirtyListeners = new ArrayList<Listener>();

    private final UndoableEditListener m_UndoListener = new UndoableEditListener() {
        public void undoableEditHappened(UndoableEditEvent e) {
            // Each edit the document reports goes into the undo history, and the actions are
            // refreshed at once.
            m_Undo.addEdit(e.getEdit());
            updateUndoState();
        }
    };

    private final DocumentListener m_DocListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            // Undo and redo also change the document, so they set the flag too; nothing in this
            // listener ever clears it.
            setDirty(true);
        }

        public void removeUpdate(DocumentEvent e) {
            setDirty(true);
        }

        // Attribute-only changes, such as styling, do not mark the editor dirty.
        public void changedUpdate(DocumentEvent e) {
        }
    };

    private final Action m_UndoAction = new ArchAction("Editor.Undo") {
        public void actionPerformed(ActionEvent e) {
            try {
                // The canUndo guard and the caught exception both make the action do nothing when
                // no edit can be undone, and the enabled state is refreshed either way.
                if (m_Undo.canUndo()) m_Undo.undo();
            } catch (CannotUndoException ex) {
                // nothing left to undo
            }
            updateUndoState();
        }
    };

    private final Action m_RedoAction = new ArchAction("Editor.Redo") {
        public void actionPerformed(ActionEvent e) {
            try {
                if (m_Undo.canRedo()) m_Undo.redo();
            } catch (CannotRedoException ex) {
                // nothing left to redo
            }
            updateUndoState();
        }
    };

    private final Action m_CutAction = new ArchAction("Editor.Cut") {
        public void actionPerformed(ActionEvent e) {
            // Cut and paste change the document, so they are recorded for undo and mark the editor
            // dirty like typing.
            cut();
        }
    };

    private final Action m_CopyAction = new ArchAction("Editor.Copy") {
        public void actionPerformed(ActionEvent e) {
            copy();
        }
    };

    private final Action m_PasteAction = new ArchAction("Editor.Paste") {
        public void actionPerformed(ActionEvent e) {
            paste();
        }
    };
}
