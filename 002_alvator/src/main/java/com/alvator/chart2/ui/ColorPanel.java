/*
 * Shows a labelled color choice: build adds a name label, a chooser button and a swatch view to a
 * pane that uses ArchLayout, keyed by a caller prefix. The button calls popup, which opens the
 * extended color chooser on the current color and stores the chosen color's name in m_Color.
 * setColor and popup both repaint the swatch, and the swatch paints from that stored name.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import nucleus.Elixir;

public class ColorPanel {

  public ColorPanel(String name) {
    m_Name = name;

    m_View = new View();
  }

  public void setSolidColors(boolean solidColors) {
    m_SolidColors = solidColors;
  }

  /**
   * The pane must already use an ArchLayout, or the cast below fails. Each component is added
   * under prefix plus "-name", "-button" or "-view", so two panels in one pane need different
   * prefixes.
   */
  public void build(Container pane, String prefix) {
    String namePrefix = prefix + "-name";
    String buttonPrefix = prefix + "-button";
    String viewPrefix = prefix + "-view";

    pane.add(namePrefix, m_ColorLabel = new JLabel(m_Name + ":"));

    m_Button = new JButton(new ColorAction());
    m_Button.setMargin(new Insets(0, 0, 0, 0));
    pane.add(buttonPrefix, m_Button);

    pane.add(viewPrefix, m_View);

    ArchLayout layout = (ArchLayout) pane.getLayout();
    layout.stickLeft(namePrefix);

    layout.vCenter(namePrefix, buttonPrefix);
    layout.vCenter(viewPrefix, buttonPrefix);
    // The swatch sits five pixels right of the button, takes the button's height and stretches to
    // the right edge.
    layout.putRight(viewPrefix, buttonPrefix, 5);
    layout.setHeight(viewPrefix, buttonPrefix);
    layout.stickRight(viewPrefix);
  }

  public void setColor(String anotherColor) {
    m_Color = anotherColor;

    m_View.repaint();
  }

  public String getColor() {
    return m_Color;
  }

  public void setEnabled(boolean value) {
    m_Button.setEnabled(value);
  }

  protected void popup() {
    ElixirFrame frame = Elixir.get(ElixirFrame.class);
    Color current = StandardColor.lookup(m_Color, null);

    Color selected =
        JColorChooserEx.showDialog(frame.getFrame(), m_Name, current, m_SolidColors);
    // The name is replaced, and the swatch repainted, only when the chooser returns a Color object
    // other than the one looked up.
    if (current != selected) {
      m_Color = StandardColor.getColorName(selected);

      m_View.repaint();
    }
  }

  private class ColorAction extends ChartAction {

    public ColorAction() {
      super("Chart.Color");
    }

    public void actionPerformed(ActionEvent ev) {
      popup();
    }
  }

  private class View extends JComponent {

    public void paint(Graphics g) {
      Dimension size = getSize();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, size.width, size.height);

      g.setColor(Color.gray);
      // Cells are half the view height, so a 20 pixel view gets 10 pixel cells that alternate
      // between top and bottom. The lower cell is one pixel taller, which covers an odd height
      // such as 21.
      int gridSize = size.height / 2;
      boolean odd = true;
      // Checkerboard background; skipped when the view is too small for a cell
      for (int x = 0; gridSize > 0 && x < size.width; x += gridSize) {
        if (odd) {
          g.fillRect(x, 0, gridSize, gridSize);
        } else {
          g.fillRect(x, gridSize, gridSize, gridSize + 1);
        }
        odd = !odd;
      }

      // When the name resolves, the color is painted over the whole view, and the checkerboard
      // shows through only where that color is translucent.
      Color background = StandardColor.lookup(m_Color, null);
      if (background != null) {
        g.setColor(background);
        g.fillRect(0, 0, size.width, size.height);
      }
    }
  }

  private String m_Name;
  private String m_Color;
  private JButton m_Button;
  private JLabel m_ColorLabel;
  private View m_View;
  private boolean m_SolidColors;
}
