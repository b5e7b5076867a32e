package com.alvator.ui.tree;

import org.jdom.Element;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class implements a basic renderer for a JDOM document. It supports selection, but nothing more.
 */
public class JDomCellRenderer extends JLabel implements TreeCellRenderer
{
    /**
     * Constructor.
     */
    public JDomCellRenderer() {
        // Non-opaque, so the label paints no background until a cell is selected.
        setOpaque(false);
        // Icons and colours are read once here, so a later look-and-feel change takes effect only
        // if loadUI runs again.
        loadUI();
    }

    /**
     * This method is called to reload any UI defaults.
     */
    protected void loadUI()
    {
        // Standard JTree icons, used when getIcon supplies none.
        m_Expanded = UIManager.getIcon("Tree.openIcon");
        m_Collapsed = UIManager.getIcon("Tree.closedIcon");
        m_Leaf = UIManager.getIcon("Tree.leafIcon");

        // A plain copy of the colour: a look and feel may paint its own label background in place
        // of one of its UI colours.
        m_BackgroundSelectionColor = new Color(UIManager.getColor("Tree.selectionBackground").getRGB());
        m_BackgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");
        // Text colours are fixed and do not follow the look and feel.
        m_TextSelectionColor = Color.white;
        m_TextNonSelectionColor = Color.black;
    }

    /**
     * @see TreeCellRenderer#getTreeCellRendererComponent
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        if (selected) {
            setForeground(m_TextSelectionColor);
        } else {
            setForeground(m_TextNonSelectionColor);
        }
        // The selection background is painted behind the selected cell only.
        setOpaque(selected);
        setBackground(m_BackgroundSelectionColor);

        setFont(tree.getFont());

        // Every tree value must be an Element; any other value throws ClassCastException.
        Element element = (Element)value;
        setText(getName(element));

        Icon icon = getIcon(element);
        // A subclass icon takes precedence. Otherwise the leaf state is checked first, then
        // expanded or collapsed.
        if (icon == null) {
            if (leaf) {
                icon = m_Leaf;
            } else if (expanded) {
                icon = m_Expanded;
            } else {
                icon = m_Collapsed;
            }
        }

        setIcon(icon);

        return this;
    }

    /**
     * This method is used to convert an entry to a name. It defaults to the "name" attribute of the element,
     * falling back to the name of the tag when that attribute is missing or empty. Subclasses can override
     * or extend it.
     *
     * @param element Input element.
     *
     * @return Name.
     */
    protected String getName(Element element)
    {
        // An empty name attribute counts as missing, so the tag name is shown instead.
        String name = element.getAttributeValue("name");
        if (name == null || name.length() == 0) {
            name = element.getName();
        }

        return name;
    }

    /**
     * This method is used to convert an entry to an icon. It defaults to null. Subclasses can override or
     * extend it.
     *
     * @param element Input element.
     *
     * @return Icon.
     */
    protected Icon getIcon(Element element) {
        return null;
    }

    private Icon m_Expanded;
    private Icon m_Collapsed;
    private Icon m_Leaf;

    private Color m_BackgroundSelectionColor;
    private Color m_BackgroundNonSelectionColor;
    private Color m_TextSelectionColor;
    private Color m_TextNonSelectionColor;
}
