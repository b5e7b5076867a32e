/*
 * Presents a colour property as a combo box of six named standard colours plus a <Custom> entry
 * that opens a colour chooser. Rendering maps the stored string onto a matching named entry, or
 * else onto the Color that StandardColor resolves. Choosing <Custom> stores the picked colour's
 * name on the node and reselects it. Every selection then stops editing, and getCellValue turns
 * the selected entry back into a string.
 */
package com.alvator.ui.property;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.Name;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.ui.ComboUtil;
import com.alvator.ui.Icons;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

///
/// Returns a combo box editor for the cell
///
public class ColourRenderer extends JComboBox implements IPropertyRenderer, ItemListener
{
  public void init(PropertyTableEditor editor, PropertyNode node)
  {
    m_Editor = editor;
    m_Node = node;
    
    if (m_Node.getType() != PropertyType.COLOUR)
      throw new IllegalArgumentException("Expected a Colour property");
    
    ComboUtil.stripComboBorder(this);
    setBackground(UIManager.getColor("TextField.background"));
    setFont(UIManager.getFont("TextField.font"));
    
    setRenderer(new ColourComboRenderer());
    
    addItemListener(this);
    setModel(new DefaultComboBoxModel(colors));
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (column == 0)
      return PropertyTableRenderer.getNodeRenderer().
        getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
    Object nodeValue = m_Node.getValue();
    
    for (int i = 0; i < colors.length - 1; ++i) // no need to check <Custom> color
    {
      Name col = (Name) colors[i];
      if (col.getName().equals(nodeValue))
      {
        setSelectedItem(colors[i]);
        return this;
      }
    }
    
    // Values that match none of the standard names, such as a stored custom colour, are resolved
    // to a Color by StandardColor.
    Color color = StandardColor.lookup((String) nodeValue);
    
    System.out.println("Color " + color + " selected");
    
    setSelectedItem(color);
    return this;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    Object nodeValue = m_Node.getValue();
    
    setSelectedItem(nodeValue);
    return this;
  }

  /**
   * Converts the selection back to its stored string form. A Color becomes its packed ARGB integer
   * in decimal, so opaque pure red (255,0,0) gives "-65536". A Name gives its name, and since
   * <Custom> is itself a Name it would yield "<Custom>".
   */
  public Object getCellValue()
  {
    Object cb = getSelectedItem();
    if (cb instanceof Color)
      return Integer.toString(((Color) cb).getRGB());
    else if (cb instanceof Name)
      return ((Name) cb).getName(); // standard colour
    else
      return null;
  }
  
  public String getColourName(Color color)
  {
    String name = StandardColor.getColorName(color);
    if (name == null)
      name = "Custom";
    return name;
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    // The listener is detached during handling, because selectStored changes the selection and
    // would otherwise re-enter this method; it is re-attached at the end.
    removeItemListener(this);
    Object obj = getSelectedItem();
    m_Log.debug("itemStateChanged got value: " + obj);
    if (obj == CUSTOM_COLOR) // this means we set to < Custom >
    {
      String currentName = (String) m_Node.getValue();
      Color current = StandardColor.lookup(currentName);
      // The chooser opens on the node's current colour; a null result means the user cancelled,
      // and the previous value is then reselected.
      Color color = JColorChooser.showDialog(this, Bundle.ARCH.getString("ChooseColour"), current);
      if (color != null)
      {
        String colorName = StandardColor.getColorName(color);
        m_Log.debug("setting color name to " + colorName);
        m_Node.setValue(colorName);
        selectStored(colorName, color);
      }
      else
        selectStored(currentName, current);
    }
    m_Editor.fireEditingStopped();
    addItemListener(this);
  }
  
  /**
   * Selects the standard entry whose name matches, otherwise puts the fallback Color into the
   * model. The model is called directly because JComboBox.setSelectedItem ignores items that are
   * absent from a non-editable list, while DefaultComboBoxModel accepts any object.
   */
  private void selectStored(String name, Color fallback)
  {
    for (int i = 0; i < colors.length - 1; ++i)
      if (((Name) colors[i]).getName().equals(name))
      {
        setSelectedItem(colors[i]);
        return;
      }
    getModel().setSelectedItem(fallback);
  }
  
  private PropertyTableEditor m_Editor;
  private PropertyNode m_Node;
  
  /**
   * Compared by identity and must stay the last element of colors, since the name loops stop one
   * short of the end.
   */
  static final Name CUSTOM_COLOR = new Name("<Custom>");
  
  public static final Object[] colors =
        {
          new Name("Red"), new Name("Blue"), new Name("Black"),
          new Name("White"), new Name ("Yellow"), new Name("Green"),
          CUSTOM_COLOR
        };
  
  static Color m_SelectedBackground = UIManager.getColor("ComboBox.selectionBackground");
  static Color m_Background = UIManager.getColor("TextField.background");
  
  private static class ColourComboRenderer extends JLabel implements ListCellRenderer
  {
    public ColourComboRenderer()
    {
      super();
      setOpaque(true);
      setFont(UIManager.getFont("TextField.font"));
    }
    
    /**
     * A no-op, so no border, including one installed by the look and feel, is ever applied to the
     * list entries.
     */
    public void setBorder(Border b) {}
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus)
    {
      // Checked before the Name case because <Custom> is also a Name but has no colour to draw as
      // a swatch.
      if (CUSTOM_COLOR == value)
      {
        setIcon(null);
        setText(CUSTOM_COLOR.getLabel());
      }
      else
        if (value instanceof Name)
      {
        Name nc = (Name) value;
        Color color = StandardColor.lookup(nc.getName());
        setIcon(color != null ? Icons.getColourIcon(color) : null);
        setText(nc.getLabel());
      } else
      {
        // Anything else, such as a Color that selectStored put into the model, is shown as plain
        // text prefixed with '>'.
        m_Log.debug("Got a " + value + "(" + value.getClass() + ")");
        setIcon(null);
        setText(">" + value);
      }
      setBackground(sel ? m_SelectedBackground : m_Background);
      
      return this;
    }
  }
  
  static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ColourRenderer.class);
}
