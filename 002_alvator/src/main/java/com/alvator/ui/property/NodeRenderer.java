/*
 * Draws a property-table cell as a label for Property and PropertyComposite rows, using fonts and
 * icons built once when the class loads. A label containing a dot gets the wider indent icon so it
 * appears under its group, and a Property with a local value is drawn bold. The text becomes the
 * node's short label; any other value is logged and keeps the superclass rendering.
 */
package com.alvator.ui.property;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.property.Property;
import com.alvator.property.PropertyComposite;
import com.alvator.ui.Icons;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class NodeRenderer extends DefaultTableCellRenderer
{
    @Override
    public Component getTableCellRendererComponent(JTable table, Object node,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
        // The superclass applies selection colours and the value text and returns this renderer,
        // which is a JLabel, so the cast holds.
        JLabel l = (JLabel) super.getTableCellRendererComponent(table, node, isSelected, hasFocus, row, column);
        
        if (node instanceof Property) {
            Property p = (Property) node;
            
            // icon
            if (p.getLabel().indexOf(".") >= 0) {
                // A dot in the label marks a child of a group, so it gets the wider icon.
                l.setIcon(m_IndentIcon);
            }
            else {
                l.setIcon(m_NullIcon);
            }
            
            // font
            if (p.isLocalPropertyValue()) {
                // Bold marks a value that isLocalPropertyValue reports as set on the property
                // itself.
                l.setFont(m_BoldFont);
            }
            else {
                l.setFont(m_PlainFont);
            }
            
            // text
            l.setText(p.getShortLabel());
        }
        else if (node instanceof PropertyComposite) {
            PropertyComposite p = (PropertyComposite) node;
            
            // icon
            if (p.getLabel().indexOf(".") >= 0) {
                l.setIcon(m_IndentIcon);
            }
            else {
                l.setIcon(m_NullIcon);
            }
            
            // font
            l.setFont(m_PlainFont);
            
            // text
            l.setText(p.getShortLabel());
        }
        else {
            m_Log.error("Expected a Property, got a " + node.getClass().getName());
        }
        return this;
    }
    
    
    private static Font m_PlainFont;
    private static Font m_BoldFont;
    private static Icon m_NullIcon;
    private static Icon m_IndentIcon;
    
    static {
        // Both fonts derive from the look and feel's table font, read once when the class loads.
        m_PlainFont = UIManager.getFont("Table.font");
        m_PlainFont = m_PlainFont.deriveFont(Font.PLAIN);
        m_BoldFont = m_PlainFont.deriveFont(Font.BOLD);
        
        // the indent icon should be a little wider than the expanded icon
        int expandedIconWidth = Icons.getTreeExpandedIcon().getIconWidth();
        m_NullIcon = Icons.getIndentIcon(expandedIconWidth);
        // The indent icon is 6 pixels wider, so with an expanded-icon width of 9 the widths are 9
        // and 15, and child names start 6 pixels further right.
        m_IndentIcon = Icons.getIndentIcon(expandedIconWidth + 6);
    }
    
    private static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(NodeRenderer.class);
}
