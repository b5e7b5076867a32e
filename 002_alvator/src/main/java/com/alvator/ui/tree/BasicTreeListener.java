package com.alvator.ui.tree;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This class is responsible for handling popup menus in a tree (for now) and selections.
 */
public class BasicTreeListener implements MouseListener
{
    /**
     * Constructor. Registers this listener with the tree.
     *
     * @param tree Tree.
     */
    public BasicTreeListener(JTree tree)
    {
        m_Tree = tree;
        // Registers itself, so constructing the listener is enough to wire it to the tree.
        m_Tree.addMouseListener(this);
    }

    /**
     * @see MouseListener#mousePressed
     */
    public void mousePressed(MouseEvent event) {
        // The popup trigger is checked on press, release and click, because platforms differ in
        // which event carries it.
        if (event.isPopupTrigger()) {
            doPopup(event);
        } else {
            // Every press that is not a popup trigger goes through selection handling.
            doSelect(event);
        }
    }

    /**
     * @see MouseListener#mouseReleased
     */
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            doPopup(event);
        }
    }

    /**
     * @see MouseListener#mouseClicked
     */
    public void mouseClicked(MouseEvent event)
    {
        // Each press of a double-click has already reached doSelect before this runs.
        if (event.isPopupTrigger()) {
            doPopup(event);
        } else if (event.getClickCount() == 2) {
            doDoubleClick(event);
        }
    }

    /**
     * @see MouseListener#mouseEntered
     */
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * @see MouseListener#mouseExited
     */
    public void mouseExited(MouseEvent event) {
    }

    /**
     * This method handles clicking on a tree node. If the release point is not on a selected node then the
     * node under that point is made the selecion. After that a popup menu appropriate to the selected note is
     * displayed.
     *
     * @param event Mouse event.
     */
    protected void doPopup(MouseEvent event)
    {
        Point point = event.getPoint();

        // getRowForLocation returns -1 when the point is not on a row.
        int row = m_Tree.getRowForLocation(point.x, point.y);
        // A row that is already selected keeps the whole selection, so a popup over a
        // multi-selection does not collapse it.
        if (!m_Tree.isRowSelected(row))
        {
            m_Tree.setSelectionRow(row);
        }

        TreePath treePath = m_Tree.getPathForLocation(point.x, point.y);

        Object component = null;
        // Outside any row, the popup is requested with a null node.
        if (row != -1) {
            component = treePath.getLastPathComponent();
        }

        JPopupMenu menu = getPopupMenu(component);
        if (menu != null) {
            menu.show(m_Tree, point.x, point.y);
        }

        // Consumed even when no menu is shown.
        event.consume();
    }

    /**
     * This method fires a selection event and consumes the input event.
     *
     * @param event Mouse event.
     */
    protected void doSelect(MouseEvent event)
    {
        Point point = event.getPoint();

        int row = m_Tree.getRowForLocation(point.x, point.y);
        TreePath treePath = m_Tree.getPathForLocation(point.x, point.y);

        // Only a hit on a row forwards the node and consumes the event; clicks on empty space pass
        // through.
        if (row != -1) {
            doSelect(treePath.getLastPathComponent());
            event.consume();
        }
    }

    /**
     * This method fires a double-click event and consumes the input event.
     *
     * @param event Mouse event.
     */
    protected void doDoubleClick(MouseEvent event)
    {
        Point point = event.getPoint();

        int row = m_Tree.getRowForLocation(point.x, point.y);
        TreePath treePath = m_Tree.getPathForLocation(point.x, point.y);

        // Only a double-click on a row is forwarded and consumed.
        if (row != -1) {
            doDoubleClick(treePath.getLastPathComponent());
            event.consume();
        }
    }

    /**
     * This method returns the appropriate popup menu for a given selection. It defaults to null (i.e. no
     * menu).
     *
     * @param node Selected tree node.
     *
     * @return Popup menu.
     */
    protected JPopupMenu getPopupMenu(Object node) {
        // A null result means no popup is shown.
        return null;
    }

    /**
     * This method handles the selection of a tree node. This implementation does nothing. Subclasses can
     * override or extend this method.
     *
     * @param node Selected tree node.
     */
    protected void doSelect(Object node) {
    }

    /**
     * This method handles the double-click of a tree node. This implementation does nothing. Subclasses must
     * override or extend this method.
     *
     * @param node Selected tree node.
     */
    protected void doDoubleClick(Object node) {
    }

    private final JTree m_Tree;
}
