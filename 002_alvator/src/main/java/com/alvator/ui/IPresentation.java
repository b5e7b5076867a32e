package com.alvator.ui;

import javax.swing.Icon;

/**
 * How tree nodes are shown: label, tool tip and icon of a node.
 */
public interface IPresentation {
    String getLabel(Object node);
    String getTip(Object node);
    Icon getIcon(Object node);
}
