package com.alvator.ui.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class implements the tree renderer. This implementation gives the model or. overriding classes the
 * possibility of using their own choice of icon. If no icon is supplied then no icon is
 * shown.
 */
public class BasicTreeCellRenderer extends JLabel implements TreeCellRenderer {
    /**
     * Constructor.
     */
    public BasicTreeCellRenderer() {
        // Non-opaque until a cell is selected; then the selection background is painted.
        setOpaque(false);
        // A plain copy of the colour: a look and feel may paint its own label background in place
        // of one of its UI colours.
        setBackground(new Color(UIManager.getColor("Tree.selectionBackground").getRGB()));
        // Padding of 2 pixels above and below and 5 on the right, with none on the left.
        setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 5));
    }

    /**
     * @see TreeCellRenderer#getTreeCellRendererComponent
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (selected) {
            // Selected text is always white. Unselected text follows the look and feel.
            setForeground(Color.white);
        } else {
            setForeground(UIManager.getColor("Tree.textForeground"));
        }
        setOpaque(selected);

        setFont(tree.getFont());
        setText(getName(value));

        // A null icon leaves the row without an icon; there is no default folder or leaf icon.
        setIcon(getIcon(value));
        return this;
    }

    /**
     * This method returns the name for a given value. It defaults to the output of toString.
     *
     * @param value Value.
     *
     * @return The name of the tree entry.
     */
    protected String getName(Object value) {
        if (value == null) {
            // A null value is shown as the text "null" rather than as an empty label.
            return "null";
        } else {
            return value.toString();
        }
    }

    /**
     * This method returns the icon for a given value. It defaults to null.
     *
     * @param value Value.
     *
     * @return The icon for the tree entry.
     */
    protected Icon getIcon(Object value) {
        return null;
    }
}
