/*
 * Presents an integer property as a borderless text field used both to draw and to edit the value
 * cell. Both getters show the node's stored value, pressing Enter stops editing, and getCellValue
 * parses the text back into an Integer.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;
import javax.swing.JTextField;

///
/// Returns an editable text field for the cell
///
public class IntegerRenderer extends JTextField implements IPropertyRenderer, ActionListener
{
  public void init(PropertyTableEditor editor, PropertyNode node)
  {
    m_Editor = editor;
    m_Node = node;
    
    if (m_Node.getType() != PropertyType.INTEGER)
      throw new IllegalArgumentException("Expected an Integer property");
    
    setBorder(null);
    addActionListener(this);
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (column == 0)
      return PropertyTableRenderer.getNodeRenderer().
        getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    Integer intValue = (Integer) m_Node.getValue();
    // A null stored value shows as an empty field.
    if (intValue == null)
      setText("");
    else
      setText(intValue.toString());
    return this;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    Integer intValue = (Integer) m_Node.getValue();
    if (intValue == null)
      setText("");
    else
      setText(intValue.toString());
    return this;
  }
 
  /**
   * Text that does not parse keeps the stored value, so "12a", an empty field, a leading space or
   * "3000000000", which overflows int, all return what the node already holds.
   */
  public Object getCellValue()
  {
    try
    {
      return Integer.valueOf(getText());
    } catch(NumberFormatException ex)
    {
      return m_Node.getValue();
    }
  }
  
  public void actionPerformed(ActionEvent e)
  {
    m_Editor.fireEditingStopped();
  }
  
  private PropertyTableEditor m_Editor;
  private PropertyNode m_Node;
}
