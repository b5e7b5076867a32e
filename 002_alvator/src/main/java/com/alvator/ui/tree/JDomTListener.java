package com.alvator.ui.tree;

import org.jdom.Element;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This class is responsible for handling popup menus in a tree and selections.
 */
public class JDomTListener implements MouseListener
{
    /**
     * Constructor. Registers this listener with the tree.
     *
     * @param tree Tree.
     */
    public JDomTListener(JTree tree)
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
     * This method handles clicking on a tree node. If the click point is on a tree node, a popup menu
     * appropriate to that node is displayed.
     *
     * @param event Mouse event.
     */
    protected void doPopup(MouseEvent event)
    {
        Point point = event.getPoint();

        int row = m_Tree.getRowForLocation(point.x, point.y);
        TreePath treePath = m_Tree.getPathForLocation(point.x, point.y);

        // Unlike BasicTreeListener, a popup over empty space does nothing, the selection is left
        // unchanged, and the event is not consumed.
        if (row != -1)
        {
            // Tree nodes must be Element instances for this cast to succeed.
            Element element = (Element)treePath.getLastPathComponent();

            JPopupMenu menu = getPopupMenu(element);
            if (menu != null) {
                menu.show(m_Tree, point.x, point.y);
            }

            // Consumed even when the model supplies no menu.
            event.consume();
        }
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

        // Only a hit on a row is forwarded and consumed; clicks on empty space pass through.
        if (row != -1) {
            doSelect((Element)treePath.getLastPathComponent());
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
            doDoubleClick((Element)treePath.getLastPathComponent());
            event.consume();
        }
    }

    /**
     * This method returns the appropriate popup menu for a given selection.
     *
     * @param element Selected tree node.
     *
     * @return Popup menu.
     */
    protected JPopupMenu getPopupMenu(Element element) {
        // The tree model must be a JDomTreeModel. Popup, selection and double-click handling are
        // all delegated to it.
        return ((JDomTreeModel)m_Tree.getModel()).getPopupMenu(element);
    }

    /**
     * This method handles the selection of a tree node.
     *
     * @param element Selected tree node.
     */
    protected void doSelect(Element element) {
        ((JDomTreeModel)m_Tree.getModel()).doSelect(element);
    }

    /**
     * This method handles the double-click of a tree node.
     *
     * @param element Selected tree node.
     */
    protected void doDoubleClick(Element element) {
        ((JDomTreeModel)m_Tree.getModel()).doDoubleClick(element);
    }

    private final JTree m_Tree;
}
