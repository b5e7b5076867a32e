/*
 * Presents a choice property as a combo box used both to draw and to edit the value cell. Each
 * call rebuilds the model from the choices the node type gives for the editor's current property
 * holders, then selects the node's stored value. A selection by the user stops editing, and the
 * table reads the result with getCellValue.
 */
package com.alvator.ui.property;

import com.alvator.property.ChoicePropertyType;
import com.alvator.property.PropertyNode;
import com.alvator.ui.ComboUtil;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.UIManager;

public class ChoiceRenderer extends JComboBox implements IPropertyRenderer, ItemListener
{
  public void init(PropertyTableEditor editor, PropertyNode node)
  {
    m_Editor = editor;
    m_Node  = node;
    
    // 100 is the type id of choice properties
    if (m_Node.getType().getTypeId() != ChoicePropertyType.CHOICE_ID)
      throw new IllegalArgumentException("Expected a Choice property");
    
    ComboUtil.stripComboBorder(this);
    setBackground(UIManager.getColor("TextField.background"));
    setFont(UIManager.getFont("TextField.font"));
    
    addItemListener(this);
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (column == 0)
    {
      return PropertyTableRenderer.getNodeRenderer().
        getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
    
    // The choices are fetched again on every paint because they are computed from the holders
    // being edited.
    List propertyHolders = m_Editor.getPropertyHolders();
    ChoicePropertyType choiceType = (ChoicePropertyType) m_Node.getType();
    
    Object[] list = choiceType.getChoices(propertyHolders);
    
    setModel(new DefaultComboBoxModel(list));
    
    Object nodeValue = m_Node.getValue();
    // setSelectedItem raises item events; the flag keeps these programmatic changes from stopping
    // editing in itemStateChanged.
    m_InternalChange = true;
    setSelectedItem(nodeValue);
    m_InternalChange = false;
    
    return this;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    ChoicePropertyType choiceType = (ChoicePropertyType) m_Node.getType();
    
    Object[] list = choiceType.getChoices(m_Editor.getPropertyHolders());
    setModel(new DefaultComboBoxModel(list));
    
    Object nodeValue = m_Node.getValue();
    m_InternalChange = true;
    setSelectedItem(nodeValue);
    m_InternalChange = false;
    return this;
  }

  public Object getCellValue() { return getSelectedItem(); }

  public void itemStateChanged(ItemEvent e)
  {
    // A user's change fires DESELECTED for the old item and SELECTED for the new one; acting only
    // on SELECTED commits once.
    if (!m_InternalChange && (e.getStateChange() == ItemEvent.SELECTED))
      m_Editor.fireEditingStopped();
  }
  
  private PropertyTableEditor m_Editor;
  private PropertyNode m_Node;
  private boolean m_InternalChange;
}
