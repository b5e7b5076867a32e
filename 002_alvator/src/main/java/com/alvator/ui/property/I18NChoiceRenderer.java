/*
 * Presents a choice property as an internationalised combo box used both to draw and to edit the
 * value cell. Each call fetches the node type's choices for the editor's property holders and
 * converts them into Name entries. It then selects the entry whose id equals the stored string. A
 * selection by the user stops editing, and getCellValue returns the selected id rather than the
 * Name.
 */
package com.alvator.ui.property;

import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.i18n.I18NResources;
import com.alvator.i18n.Name;
import com.alvator.property.ChoicePropertyType;
import com.alvator.property.PropertyNode;
import com.alvator.ui.ComboUtil;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.UIManager;

public class I18NChoiceRenderer extends I18NComboBox implements IPropertyRenderer, ItemListener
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
    
    List propertyHolders = m_Editor.getPropertyHolders();
    // The node's type must be an I18NChoicePropertyType here, or the cast throws.
    I18NChoicePropertyType choiceType = (I18NChoicePropertyType) m_Node.getType();
    
    Object[] list = choiceType.getChoices(propertyHolders);
    
    Name[] objArray = fixChoices(list);
    setModel(new DefaultComboBoxModel(objArray));
    
    Object nodeValue = m_Node.getValue();
    // The flag makes itemStateChanged ignore item events raised while the stored id is selected
    // programmatically.
    m_InternalChange = true;
    setSelectedId((String) nodeValue);
    m_InternalChange = false;
    
    return this;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    I18NChoicePropertyType choiceType = (I18NChoicePropertyType) m_Node.getType();
    
    Object[] list = choiceType.getChoices(m_Editor.getPropertyHolders());
    Name[] objArray = fixChoices(list);
    setModel(new DefaultComboBoxModel(objArray));
    
    Object nodeValue = m_Node.getValue();
    m_InternalChange = true;
    setSelectedId((String) nodeValue);
    m_InternalChange = false;
    return this;
  }

  /**
   * Keeps Name entries and turns every other choice into one through I18NName.apply, using the
   * text after the first dot as the key, the shared bundle, and the full string. For
   * "Shape.Circle" the dot is at index 5, so the key is "Circle". A string with no dot gives index
   * -1, so the whole string is the key, and a null entry becomes "null".
   */
  public Name[] fixChoices(Object[] list) 
  {
    Name[] names = new Name[list.length];
    for (int i = 0; i < list.length; i++) 
    {
      if (list[i] instanceof Name) 
        names[i] = (Name) list[i];
      else 
      {
        String fqcn = String.valueOf(list[i]);
        String key = fqcn.substring(fqcn.indexOf('.') + 1);
        names[i] = I18NName.apply(key, AllResourcesBundle, fqcn);
      }
    }
    return names;
  }

  public Object getCellValue() { return getSelectedId(); }

  public void itemStateChanged(ItemEvent e)
  {
    if (!m_InternalChange && (e.getStateChange() == ItemEvent.SELECTED))
      m_Editor.fireEditingStopped();
  }

  /**
   * Created once when the class loads and shared by every instance.
   */
  public static ResourceBundle AllResourcesBundle = new I18NResources.AllResourcesBundle();

  private PropertyTableEditor m_Editor;
  private PropertyNode m_Node;
  private boolean m_InternalChange;
}
