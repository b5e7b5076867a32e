package com.alvator.ui.tree;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeModel;

/**
 * A tree model that also supplies labels, icons, pop-up menus and double-click handling for its
 * nodes (used by TreeSupport).
 */
public interface TreeModelEx extends TreeModel {
    String getLabel(Object node);
    void setLabel(Object node, String label);
    Icon getIcon(Object node);
    JPopupMenu getPopupMenu(Object node);
    void doDoubleClick(Object node);
}
