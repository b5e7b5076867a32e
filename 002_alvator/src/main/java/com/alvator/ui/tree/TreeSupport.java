/*
 * Installs one JLabel as the cell renderer of a JTree, together with mouse and key handling and,
 * on request, a text-field cell editor. The same label is reconfigured and returned for every
 * cell. It takes its text and icon from the tree's model when that model is a TreeModelEx, and
 * from toString and the look-and-feel icons otherwise. Popup triggers, double clicks and the Enter
 * key are passed to the TreeModelEx for the node under the pointer or the selected node, and a
 * finished edit writes the new label back through it. With any other model type, the mouse and key
 * handling does nothing.
 */
package com.alvator.ui.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeSupport extends JLabel implements MouseListener, KeyListener, TreeCellRenderer {

    public TreeSupport(JTree tree, boolean editable) {
        m_Tree = tree;
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(2,0,2,0));
        // loadUI runs before setCellRenderer, so the icons and colours are in place by the first
        // paint.
        loadUI();
        m_Tree.addMouseListener(this);
        m_Tree.addKeyListener(this);
        m_Tree.setCellRenderer(this);
        if (editable) m_Tree.setCellEditor(new TCEditor());
    }

    public void setLeaf(Icon leaf) {
        // The icon setters replace the look-and-feel defaults, while an icon supplied by a
        // TreeModelEx still takes precedence; the change shows on the next repaint.
        m_Leaf = leaf;
    }

    public void setExpanded(Icon expanded) {
        m_Expanded = expanded;
    }

    public void setCollapsed(Icon collapsed) {
        m_Collapsed = collapsed;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf, int row,
                                                  boolean hasFocus) {
        // The same label serves every visible cell, so each property it depends on is set on every
        // call rather than left over from the previous cell.
        setForeground(sel ? m_TextSelectionColor : m_TextNonSelectionColor);
        // Opaque only when selected, so the selection background shows behind the white text.
        setOpaque(sel);
        // toString is the fallback label; a TreeModelEx model supplies both label and icon, and a
        // null icon from it falls through to the state icons below.
        String text = value.toString();
        Icon icon = null;
        TreeModel model = tree.getModel();
        if (model instanceof TreeModelEx) {
            text = ((TreeModelEx) model).getLabel(value);
            icon = ((TreeModelEx) model).getIcon(value);
        }
        if (icon==null) {
            if (leaf) icon = m_Leaf;
            else if (expanded) icon = m_Expanded;
            else icon = m_Collapsed;
        }
        setText(text);
        setIcon(icon);
        setFont(tree.getFont());
        return this;
    }

    public void mousePressed(MouseEvent event) {
        // The popup trigger is checked on press, release and click because platforms differ in
        // which mouse event reports it.
        if (event.isPopupTrigger()) doPopup(event);
    }

    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) doPopup(event);
    }

    public void mouseClicked(MouseEvent event) {
        if (event.isPopupTrigger()) doPopup(event);
        else if (event.getClickCount()==2) doDoubleClick(event);
    }

    public void mouseEntered(MouseEvent event) {}
    public void mouseExited(MouseEvent event) {}

    protected void doPopup(MouseEvent event) {
        TreeModel model = m_Tree.getModel();
        if (model instanceof TreeModelEx) {
            Point pt = event.getPoint();
            int row = m_Tree.getRowForLocation(pt.x, pt.y);
            // row is -1 when the point is over no node, and the event is then left unconsumed.
            if (row!=-1) {
                TreePath path = m_Tree.getPathForLocation(pt.x, pt.y);
                // The node is selected first, so the selection matches the node the menu is built
                // for.
                m_Tree.setSelectionPath(path);
                Object node = path.getLastPathComponent();
                JPopupMenu menu = ((TreeModelEx) model).getPopupMenu(node);
                if (menu!=null) menu.show(m_Tree, pt.x, pt.y);
                // Consumed even when the model returns no menu.
                event.consume();
            }
        }
    }

    protected void doDoubleClick(MouseEvent event) {
        TreeModel model = m_Tree.getModel();
        if (model instanceof TreeModelEx) {
            Point pt = event.getPoint();
            int row = m_Tree.getRowForLocation(pt.x, pt.y);
            // path is null when row is -1, but it is used only after that check.
            TreePath path = m_Tree.getPathForLocation(pt.x, pt.y);
            if (row!=-1) {
                Object node = path.getLastPathComponent();
                ((TreeModelEx) model).doDoubleClick(node);
                event.consume();
            }
        }
    }

    public void keyReleased(KeyEvent event) {}
    public void keyTyped(KeyEvent event) {}

    public void keyPressed(KeyEvent event) {
        TreeModel model = m_Tree.getModel();
        if (model instanceof TreeModelEx) {
            // Enter gives the selected node the same action as a double click; with no selection,
            // nothing happens and the key is not consumed.
            if (event.getKeyCode()==KeyEvent.VK_ENTER) {
                TreePath path = m_Tree.getSelectionPath();
                if (path==null) return;
                Object node = path.getLastPathComponent();
                ((TreeModelEx) model).doDoubleClick(node);
                event.consume();
            }
        }
    }

    private void loadUI() {
        // Read only once, at construction, so icons and colours do not follow a later
        // look-and-feel change; the icon setters are the way to change icons afterwards.
        m_Expanded = UIManager.getIcon("Tree.openIcon");
        m_Collapsed = UIManager.getIcon("Tree.closedIcon");
        m_Leaf = UIManager.getIcon("Tree.leafIcon");
        // Selected text is always white, whatever the look and feel.
        m_TextSelectionColor = Color.white;
        m_TextNonSelectionColor = UIManager.getColor("Tree.textForeground");
        // A plain copy of the colour: a look and feel may paint its own label background in place
        // of one of its UI colours.
        setBackground(new Color(UIManager.getColor("Tree.selectionBackground").getRGB()));
    }

    /**
     * A 16-column text field where pressing Enter fires actionPerformed and finishes the edit; the
     * result reaches the model's setLabel only when the edited node came from a TreeModelEx.
     */
    private static class TCEditor extends JTextField
    implements TreeCellEditor, ActionListener {

        public TCEditor() {
            super(16);
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent event) {
            System.out.println("actionPerformed");
            stopCellEditing();
        }

        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                    boolean leaf, int row) {
            String text = value.toString();
            TreeModel model = tree.getModel();
            // The model and node are remembered only for a TreeModelEx; for any other model
            // m_Value is not set here and stays null from the last stop or cancel.
            if (model instanceof TreeModelEx) {
                m_TreeModel = (TreeModelEx) model;
                text = m_TreeModel.getLabel(value);
                m_Value = value;
            }
            setText(text);
            setFont(tree.getFont());
            return this;
        }

        public void addCellEditorListener(CellEditorListener listener) {
            m_Listeners.add(listener);
        }

        public void cancelCellEditing() {
            // Cancelling notifies listeners and forgets the node, so the typed text is dropped.
            ChangeEvent event = new ChangeEvent(this);
            for (CellEditorListener listener : m_Listeners) {
                listener.editingCanceled(event);
            }
            m_Value = null;
        }

        public Object getCellEditorValue() {
            return getText();
        }

        public boolean isCellEditable(EventObject event) {
            // Only a double-click mouse event starts editing; a null or non-mouse event returns
            // false.
            return (event instanceof MouseEvent
                    ? ((MouseEvent) event).getClickCount()==2
                    : false);
        }

        public void removeCellEditorListener(CellEditorListener listener) {
            m_Listeners.remove(listener);
        }

        public boolean shouldSelectCell(EventObject event) {
            return true;
        }

        public boolean stopCellEditing() {
            // Listeners hear editingStopped before the label is written to the model, and the edit
            // is never refused because the method always returns true.
            ChangeEvent event = new ChangeEvent(this);
            for (CellEditorListener listener : m_Listeners) {
                listener.editingStopped(event);
            }
            // m_Value is null after a cancel or when the model is not a TreeModelEx, and then
            // nothing is written.
            if (m_Value!=null) {
                m_TreeModel.setLabel(m_Value, getText());
            }
            m_Value = null;
            return true;
        }

        private final List<CellEditorListener> m_Listeners = new ArrayList<CellEditorListener>();
        /**
         * Set by getTreeCellEditorComponent and read by stopCellEditing to name the node being
         * edited.
         */
        private TreeModelEx m_TreeModel;
        private Object      m_Value;
    }

    protected final JTree m_Tree;
    protected Icon m_Expanded;
    protected Icon m_Collapsed;
    protected Icon m_Leaf;
    private Color  m_TextSelectionColor;
    private Color  m_TextNonSelectionColor;
}
