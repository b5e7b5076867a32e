/*
 * Edits the style, width and colour of a Line and of each of its two arrow ends. It uses three
 * LinePropertyPanel instances in a 2x2 grid, with a live preview in the top-right cell. The
 * constructor loads the panels from the Line. Any edit in a panel calls refresh here, which
 * repaints the preview from the panels' current values rather than from the Line. Only
 * performFinish writes back to the Line, and it calls a setter only for a value that differs from
 * the Line's.
 */
package com.alvator.wizard.line;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GLine;
import com.alvator.graphics.GraphicsLineDrawable;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Line;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class LineTab extends TabComponent
{
  /**
   * LINES and LINE_STYLES are passed together to buildNames and matched by position, 8 entries
   * each, so both arrays must keep the same length and order.
   */
  private static final String[] LINES = {
    "None", "Solid", "Dashed", "Dotted",
    "Double", "DotDash", "DotDotDash",
    "Wave"
  };

  private static final String[] LINE_STYLES = {
    "Line.NONE", "Line.SOLID", "Line.DASHED", "Line.DOTTED",
    "Line.DOUBLE", "Line.DOTDASH", "Line.DOTDOTDASH",
    "Line.WAVE"
  };

  /**
   * Uses the same positional pairing for arrow ends, 7 entries each. Both arrow panels share the
   * one Name array built from them.
   */
  private static final String[] ARROWS = {
    "None", "Arrow", "Diamond", "Open-Arrow",
    "Round", "Square", "Symmetric-Arrow"
  };

  private static final String[] ARROW_STYLES = {
    "Arrow.NONE", "Arrow.ARROW", "Arrow.DIAMOND", "Arrow.OPEN_ARROW",
    "Arrow.ROUND", "Arrow.SQUARE", "Arrow.SYMMETRIC"
  };

  public LineTab(Line line)
  {
    m_Line = line;
    // Cells fill in add order: line panel top-left, preview top-right, first arrow bottom-left,
    // second arrow bottom-right.
    setLayout(new GridLayout(2, 2));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    Name[] lineStyles = I18NComboBox.buildNames
      (LINES, I18N.ERD, LINE_STYLES);
    Name[] arrowStyles = I18NComboBox.buildNames
      (ARROWS, I18N.ERD, ARROW_STYLES);

    m_LineProperties = new LinePropertyPanel
      (this, "LinePropertyPanel.Line", lineStyles );
    m_Arrow1Properties = new LinePropertyPanel
      (this, "LinePropertyPanel.Arrow1", arrowStyles );
    m_Arrow2Properties = new LinePropertyPanel
      (this, "LinePropertyPanel.Arrow2", arrowStyles );

    m_Preview = new LinePreview();
    add(m_LineProperties.getPanel());
    add(m_Preview);
    add(m_Arrow1Properties.getPanel());
    add(m_Arrow2Properties.getPanel());

    // Setting these values fires the panels' listeners and so refresh. m_Preview is therefore
    // created before this point, so repaint has a component to act on.
    m_LineProperties.setStyle(m_Line.getLineStyle());
    m_LineProperties.setWidth(m_Line.getLineWidth());
    m_LineProperties.setColor(m_Line.getLineColor());

    m_Arrow1Properties.setStyle(m_Line.getArrowStyle1());
    m_Arrow1Properties.setWidth(m_Line.getArrowWidth1());
    m_Arrow1Properties.setColor(m_Line.getArrowColor1());

    m_Arrow2Properties.setStyle(m_Line.getArrowStyle2());
    m_Arrow2Properties.setWidth(m_Line.getArrowWidth2());
    m_Arrow2Properties.setColor(m_Line.getArrowColor2());

    I18N.ERD_MAP.injectComponents("LineTab.", this);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // Passes the flag on to the contained components as well, since JComponent.setEnabled affects
    // only this component.
    SwingUtil.setEnabled(this, enabled);
  }

  public String getName()
  {
    return I18N.ERD.getString("LineTab.name");
  }

  public String getMessage()
  {
    return I18N.ERD.getString("LineTab.message");
  }

  public void performFinish()
  {
    // Styles are compared through changed so that a null on either side is handled. Widths compare
    // as ints and colours with equals. An unchanged value leaves the Line's setter uncalled.
    String lineStyle = m_LineProperties.getStyle();
    if (changed(lineStyle, m_Line.getLineStyle())) {
      m_Line.setLineStyle(lineStyle);
    }

    int lineWidth = m_LineProperties.getWidth();
    if (lineWidth != m_Line.getLineWidth()) {
      m_Line.setLineWidth(lineWidth);
    }

    String lineColor = m_LineProperties.getColor();
    if (!lineColor.equals(m_Line.getLineColor())) {
      m_Line.setLineColor(lineColor);
    }

    String arrow1Style = m_Arrow1Properties.getStyle();
    if (changed(arrow1Style, m_Line.getArrowStyle1())) {
      m_Line.setArrowStyle1(arrow1Style);
    }

    int arrow1Width = m_Arrow1Properties.getWidth();
    if (arrow1Width != m_Line.getArrowWidth1()) {
      m_Line.setArrowWidth1(arrow1Width);
    }

    String arrow1Color = m_Arrow1Properties.getColor();
    if (!arrow1Color.equals(m_Line.getArrowColor1())) {
      m_Line.setArrowColor1(arrow1Color);
    }

    String arrow2Style = m_Arrow2Properties.getStyle();
    if (changed(arrow2Style, m_Line.getArrowStyle2())) {
      m_Line.setArrowStyle2(arrow2Style);
    }

    int arrow2Width = m_Arrow2Properties.getWidth();
    if (arrow2Width != m_Line.getArrowWidth2()) {
      m_Line.setArrowWidth2(arrow2Width);
    }

    String arrow2Color = m_Arrow2Properties.getColor();
    if (!arrow2Color.equals(m_Line.getArrowColor2())) {
      m_Line.setArrowColor2(arrow2Color);
    }
  }

  public void refresh()
  {
    m_Preview.repaint();
  }

  private boolean changed(Object a, Object b)
  {
    // Null-aware inequality: null against null is unchanged, and null against "Solid" is changed.
    // Otherwise equals decides.
    if (a == null) return b != null;
    return !a.equals(b);
  }

  /**
   * Draws a sample line with both arrow ends, using the panels' current values on every paint.
   */
  private class LinePreview extends JComponent
  {
    public LinePreview()
    {
      m_GLine = new GLine();
    }

    public void paint(Graphics graphics)
    {
      Dimension size = getSize();
      graphics.setColor(Color.WHITE);
      graphics.fillRect(0, 0, size.width, size.height);

      // coordinates are in 1/20 units; the graphics is scaled down below
      int x1 = 1000;
      // For a 240x200 component, y = 20*200/2 = 2000 and x2 = 4800-1000 = 3800. After the 0.05
      // scale, the line runs from x 50 to 190 at y 100, leaving a 50 pixel margin on each side.
      int y = 20 * size.height / 2;
      int x2 = (size.width * 20) - x1;
      m_GLine.setLine(x1, y, x2, y);
      m_GLine.setLineColor
        (StandardColor.lookup(m_LineProperties.getColor()));
      m_GLine.setArrowColor1
        (StandardColor.lookup(m_Arrow1Properties.getColor()));
      m_GLine.setArrowColor2
        (StandardColor.lookup(m_Arrow2Properties.getColor()));

      // Only the line style goes through BorderStyle.get. The arrow styles are passed on as the
      // combos' raw ids.
      m_GLine.setLineStyle
        (BorderStyle.get(m_LineProperties.getStyle()));
      m_GLine.setArrowStyle1(m_Arrow1Properties.getStyle());
      m_GLine.setArrowStyle2(m_Arrow2Properties.getStyle());

      m_GLine.setLineWidth(m_LineProperties.getWidth());
      m_GLine.setArrowWidth1(m_Arrow1Properties.getWidth());
      m_GLine.setArrowWidth2(m_Arrow2Properties.getWidth());

      ((Graphics2D ) graphics).scale(0.05, 0.05);
      // The scale is set on the paint Graphics before it is handed to the drawable, so GLine's
      // coordinates reach the screen already scaled.
      m_Drawable.setGraphics((Graphics2D ) graphics);
      m_GLine.draw(m_Drawable);
    }

    private GLine m_GLine = new GLine();
    private GraphicsLineDrawable m_Drawable = new GraphicsLineDrawable();
  }
  
  private Line m_Line;
  /**
   * These panels are the only values the preview reads; the Line changes only in performFinish.
   */
  LinePropertyPanel m_LineProperties;
  LinePropertyPanel m_Arrow1Properties;
  LinePropertyPanel m_Arrow2Properties;
  private LinePreview m_Preview;
}
