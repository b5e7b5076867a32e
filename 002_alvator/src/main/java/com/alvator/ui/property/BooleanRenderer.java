/*
 * Presents a boolean property as a check box that serves as both the table cell renderer and the
 * editor. Both getters show the node's stored value rather than the value the table passes in.
 * Ticking the box stops editing at once, so the table can read the result through getCellValue.
 */
package com.alvator.ui.property;

import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;

public class BooleanRenderer extends JCheckBox implements IPropertyRenderer, ItemListener
{
  public void init(PropertyTableEditor editor, PropertyNode node)
  {
    m_Editor = editor;
    m_Node = node;

    setOpaque(true);
    
    if (m_Node.getType() != PropertyType.BOOLEAN)
      throw new IllegalArgumentException("Expected a Boolean property");
    
    addItemListener(this);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // The name column is drawn by the shared node renderer; this check box covers only the value
    // column.
    if (column == 0)
      return PropertyTableRenderer.getNodeRenderer().
        getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
    Boolean nodeValue = (Boolean) m_Node.getValue();
    // A null stored value shows as unticked, since only Boolean.TRUE selects the box.
    setSelected(Boolean.TRUE.equals(nodeValue));
    Color background = table.getBackground();
    // Odd rows take the look-and-feel alternate row colour, as the default renderers do. The
    // colour is copied to a plain Color from its RGB parts, which drops alpha.
    if ((row % 2) != 0)
      background = UIManager.getColor("Table.alternateRowColor");
    if (background != null)
      setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue()));
    return this;
  }
  
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    Boolean nodeValue = (Boolean) m_Node.getValue();
    setSelected(Boolean.TRUE.equals(nodeValue));
    Color background = table.getBackground();
    if ((row % 2) != 0)
      background = UIManager.getColor("Table.alternateRowColor");
    if (background != null)
      setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue()));
    return this;
  }
  
  public Object getCellValue() { return isSelected() ? Boolean.TRUE : Boolean.FALSE; }
  
  /**
   * Any toggle commits the edit immediately, so one click both changes and saves the value.
   */
  public void itemStateChanged(ItemEvent e) { m_Editor.fireEditingStopped(); }
  
  private PropertyTableEditor m_Editor;
  private PropertyNode m_Node;
}
