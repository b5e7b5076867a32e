/*
 * Draws a property group's header row: the name column shows the group label with an expanded or
 * collapsed tree icon, and the value column is left blank.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyGroup;
import com.alvator.ui.Icons;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class GroupRenderer extends DefaultTableCellRenderer
{
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
    if (column == 0)
    {
      // The name column's value must be a PropertyGroup, or the cast throws.
      PropertyGroup group = (PropertyGroup) value;
      
      label.setIcon(group.isExpanded() ? Icons.getTreeExpandedIcon() : Icons.getTreeCollapsedIcon());
      label.setText(group.getLabel());
    }
    else if (column == 1)
    {
      label.setIcon(null);
      label.setText("");
    }
    
    return this;
  }
}
