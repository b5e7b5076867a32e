/*
 * Builds a titled panel with three inputs: a style combo, a width field, and a colour text field
 * whose dots button opens a colour chooser. The labels sit on the left and the inputs in one
 * column to their right. Edits in any of the three inputs go to a single CodeBlock built on this
 * object and the name refresh. refresh forwards to the owning LineTab so that its preview
 * repaints. LineTab fills and reads the inputs through the style, width and colour setters and
 * getters.
 */
package com.alvator.wizard.line;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class LinePropertyPanel implements ActionListener
{
  public LinePropertyPanel(LineTab tab, String bundle, Name[] styles)
  {
    m_Tab = tab;
    m_Panel = new JPanel(m_Layout);
    m_Panel.setBorder(new TitledBorder(I18N.ERD.getString(bundle)));

    m_StyleCombo = I18NComboBox.apply(styles);
    m_StyleCombo.addItemListener(m_Listener);
    m_Panel.add(SwingFactory.newLabel("style-label"));
    m_Panel.add("style", m_StyleCombo);
    
    m_Panel.add(SwingFactory.newLabel("width-label"));
    m_WidthField = new UnitField();
    m_Panel.add("width", m_WidthField);
    m_WidthField.addDocumentListener(m_Listener);
    
    m_Panel.add(SwingFactory.newLabel("color-label"));
    m_Panel.add(m_ColorField = SwingFactory.newTextField("color", 10));
    m_ColorField.getDocument().addDocumentListener(m_Listener);
    m_Panel.add(m_Dots = SwingFactory.newDotsButton("dots", this));

    m_Layout.stickLeft("style-label");
    m_Layout.stickLeft("width-label");
    m_Layout.stickLeft("color-label");

    m_Layout.stickTop("style");
    // Places the style combo to the right of all three labels with a gap of 5, so every input
    // starts in the same column.
    m_Layout.putRight("style", "style-label,width-label,color-label", 5);
    m_Layout.vCenter("style-label", "style");
    m_Layout.vCenter("width-label", "width");
    m_Layout.vCenter("color-label", "color");
    m_Layout.vCenter("dots", "color");
    m_Layout.setHeight("dots", "color");

    // Stacks width under style and colour under width, with the colour field ending where the dots
    // button begins.
    m_Layout.alignBelow("width", "style");
    m_Layout.alignBelow("color", "width");
    m_Layout.putLeft("color", "dots");

    // The style combo, the width field and the dots button stretch to the panel's right edge.
    m_Layout.stickRight("style");
    m_Layout.stickRight("width");
    m_Layout.stickRight("dots");

    I18N.ERD_MAP.injectComponents("LinePropertyPanel.", m_Panel);
  }

  public JPanel getPanel()
  {
    // Keeps the height the layout asks for but forces the preferred width to 250, so each
    // LinePropertyPanel asks for the same width. The change is made on the panel itself.
    Dimension size = m_Panel.getPreferredSize();
    size.width = 250;
    m_Panel.setPreferredSize(size);
    return m_Panel;
  }

  public void setStyle(String style)
  {
    m_StyleCombo.setSelectedId(style);
  }

  public String getStyle()
  {
    return m_StyleCombo.getSelectedId();
  }

  public void setWidth(int width)
  {
    m_WidthField.setIntValue(width);
  }

  public int getWidth()
  {
    return m_WidthField.getIntValue();
  }

  public void setColor(String color)
  {
    m_ColorField.setText(color);
  }

  public String getColor()
  {
    return m_ColorField.getText();
  }

  public void actionPerformed(ActionEvent e)
  {
    // The current text is turned into a colour to seed the chooser.
    Color c1 = StandardColor.lookup(m_ColorField.getText());
    Color c2 = JColorChooserEx.showDialog(m_Dots, c1);

    // The field is rewritten only when the chosen colour differs, so choosing the same colour
    // again does not fire the document listener and refresh.
    if (!c2.equals(c1)) {
      // Stores the name StandardColor gives for the colour, because the field and the Line hold
      // colours as strings.
      m_ColorField.setText(StandardColor.getColorName(c2));
    }

  }

  public void refresh()
  {
    m_Tab.refresh();
  }

  private LineTab m_Tab;
  private ArchLayout m_Layout = new ArchLayout();
  private JPanel m_Panel;
  private I18NComboBox m_StyleCombo;
  private UnitField m_WidthField;
  private JTextField m_ColorField;
  private JButton m_Dots;
  /**
   * This one listener serves the combo's item events and the two text fields' document events.
   */
  private CodeBlock m_Listener = new CodeBlock(this, "refresh");
}
