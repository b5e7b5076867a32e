package com.alvator.ui.property;

import javax.swing.table.TableCellRenderer;

/**
 * The renderers shared by every row of a property table: one for the name column of a property
 * and one for group header rows.
 */
public final class PropertyTableRenderer {
    private PropertyTableRenderer() {}

    private static final TableCellRenderer NODE_RENDERER = new NodeRenderer();
    private static final TableCellRenderer GROUP_RENDERER = new GroupRenderer();

    public static TableCellRenderer getNodeRenderer() {
        return NODE_RENDERER;
    }

    public static TableCellRenderer getGroupRenderer() {
        return GROUP_RENDERER;
    }
}
