/*
 * Makes a dialog hide itself when ESCAPE is pressed anywhere in its window, by binding the key in
 * the root pane it creates; the constructors only pass their arguments on to JDialog.
 */
package com.alvator.ui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * This class overrides the default (non-)behavior of the ESCAPE key.<p>
 */
public class EscapableDialog extends JDialog {

    /**
     * JDialog builds its root pane through this method during construction, so every instance has
     * the binding before any content is added. The action calls setVisible(false), which hides the
     * dialog without disposing it.
     */
    protected @Override JRootPane createRootPane() {
        //Action used to handle the escape key
        final AbstractAction escAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        };
        // Modifier mask 0 matches ESCAPE pressed with no modifier keys.
        final KeyStroke escKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane = new JRootPane();
        // The action object serves as its own key in the action map, which links the input map
        // entry to it.
        rootPane.getActionMap().put(escAction, escAction);
        // WHEN_IN_FOCUSED_WINDOW makes the key work whichever child component has focus.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKeyStroke, escAction);
        return rootPane;
    }

    public EscapableDialog() throws HeadlessException {
    }

    public EscapableDialog(Dialog owner) throws HeadlessException {
        super(owner);
    }

    public EscapableDialog(Dialog owner, boolean modal) throws HeadlessException {
        super(owner, modal);
    }

    public EscapableDialog(Dialog owner, String title) throws HeadlessException {
        super(owner, title);
    }

    public EscapableDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
    }

    public EscapableDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) throws HeadlessException {
        super(owner, title, modal, gc);
    }

    public EscapableDialog(Frame owner) throws HeadlessException {
        super(owner);
    }

    public EscapableDialog(Frame owner, boolean modal) throws HeadlessException {
        super(owner, modal);
    }

    public EscapableDialog(Frame owner, String title) throws HeadlessException {
        super(owner, title);
    }

    public EscapableDialog(Frame owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
    }

    public EscapableDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
    }
}
/* end of class EscapableDialog */
