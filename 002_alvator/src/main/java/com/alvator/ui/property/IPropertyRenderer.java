/*
 * Contract for a property cell component: init binds it to an editor and a node, two getters
 * supply the table's renderer and editor components, and getCellValue returns the edited value.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;

public interface IPropertyRenderer extends Serializable
{
  public void init(PropertyTableEditor editor, PropertyNode node);
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column);
  public Object getCellValue();
}
