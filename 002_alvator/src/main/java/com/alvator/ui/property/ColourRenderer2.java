/*
 * Presents a colour property as a text field holding the stored colour name, with a dots button
 * beside it that opens a colour chooser. One panel wraps both and is returned from both getters.
 * Pressing Enter in the field or finishing the chooser stops editing. getCellValue then returns
 * the field text as typed, while a colour picked in the chooser is also written straight to the
 * node.
 */
package com.alvator.ui.property;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

///
/// Returns an editable text field with a colour chooser button for the cell
///
public class ColourRenderer2 extends JTextField implements IPropertyRenderer, ActionListener
{
  public void init(PropertyTableEditor editor, PropertyNode node)
  {
    m_Editor = editor;
    m_Node = node;
    
    if (m_Node.getType() != PropertyType.COLOUR)
      throw new IllegalArgumentException("Expected a Colour property");
    setBorder(null);
    addActionListener(this);
    
    m_Panel = new JPanel(new BorderLayout());
    m_Panel.add(this);
    
    // Created with this as its argument; actionPerformed tells button clicks apart from Enter in
    // the field by the event source.
    m_Dots = SwingFactory.newDotsButton(this);
    m_Dots.setBorder(null);
    m_Dots.setBackground(UIManager.getColor("TextField.background"));
    m_Panel.add(m_Dots, BorderLayout.EAST);
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (column == 0)
      return PropertyTableRenderer.getNodeRenderer().
        getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
    String node = (String) m_Node.getValue();
    
    // A null stored value shows as an empty field.
    if (node != null)
      setText(node);
    else
      setText("");
    
    return m_Panel;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    String node = (String) m_Node.getValue();
    if (node != null)
      setText(node);
    else
      setText("");
    
    return m_Panel;
  }

  public Object getCellValue() { return getText(); }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == m_Dots)
    {
      // The chooser opens on the current colour, or on null when StandardColor cannot resolve the
      // stored name.
      Color color = JColorChooserEx.showDialog(this, StandardColor.lookup((String) m_Node.getValue(), (Color) null));
      if (color != null)
      {
        String colorName = StandardColor.getColorName(color);
        m_Log.debug("setting color name to " + colorName);
        m_Node.setValue(colorName);
        setText(colorName);
      }
      else
      {
        // On cancel the field is reset from the node, which discards any text typed before the
        // button was pressed.
        setText((String) m_Node.getValue());
      }
    }
    m_Editor.fireEditingStopped();
  }
  
  /**
   * Unlike ColourRenderer, no substitute is given when StandardColor has no name for the colour.
   */
  public String getColourName(Color color) { return StandardColor.getColorName(color); }
  
  private PropertyTableEditor m_Editor;
  private PropertyNode m_Node;
  private JButton m_Dots;
  private JPanel m_Panel;
  
  private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ColourRenderer2.class);
}
