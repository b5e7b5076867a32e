/*
 * Manages the controls for one value label: a visibility check box, optional font and colour
 * buttons, a format button and an invert check box, which build places into a container laid out
 * by ArchLayout. setValue loads a Value into the check box and the held font and format, the
 * button actions replace those through modal dialogs, and getValue packs them into a new Value.
 * checkEnabled ties the buttons to the visibility box, enabling them only while it is both ticked
 * and enabled. build must run before setValue, setEnabled, setVisible or any change of the
 * visibility box, because those paths touch the buttons it creates.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.AbstractFormat;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Format;
import com.alvator.chart2.model.Value;
import com.alvator.ui.FontChooserDialog;
import com.alvator.ui.FormatDialog;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import nucleus.Elixir;

import org.jfree.chart.JFreeChart;

/**
 * Style information for a Value Label
 */
public class ValuePanel implements ItemListener
{
   /**
    * The supplied action takes the place of the default FormatAction; build creates a FormatAction
    * only when none has been set.
    */
   public ValuePanel(String name, boolean styleEditing, ChartAction formatAction)
   {
      this(name, styleEditing);
      m_FormatAction = formatAction;
   }

   public ValuePanel(String name, boolean styleEditing)
   {
      // With styleEditing false no font or colour buttons are made, and every later method skips
      // them.
      m_StyleEditing = styleEditing;
      m_Name = name;

      m_Visible = new JCheckBox(Messages.getString("ValuePanel.VISIBLE")); //$NON-NLS-1$
      // Toggling visibility re-runs checkEnabled through itemStateChanged.
      m_Visible.addItemListener(this);

      m_InvertData = new JCheckBox(Messages.getString("ValuePanel.INVERT_DATA")); //$NON-NLS-1$
   }

   public ValuePanel(String name)
   {
      this(name, true);
   }

   /**
    * Adds the panel's controls to the container, keyed by the given prefix.
    */
   public void build(Container container, String prefix)
   {
      if (m_StyleEditing)
      {
         m_FontButton = button(new FontAction());
         m_ColorButton = button(new ColorAction());
      }
      if (m_FormatAction == null)
         m_FormatAction = new FormatAction();

      m_FormatButton = button(m_FormatAction);

      // Keys are the prefix plus a suffix, e.g. prefix "x" gives "x-name", "x-value" and
      // "x-format", so several panels can share one container under different prefixes.
      String nameKey = prefix + "-name"; //$NON-NLS-1$
      String valueKey = prefix + "-value"; //$NON-NLS-1$
      String fontKey = prefix + "-font"; //$NON-NLS-1$
      String colorKey = prefix + "-color"; //$NON-NLS-1$
      String formatKey = prefix + "-format"; //$NON-NLS-1$
      String invertKey = prefix + "-invert"; //$NON-NLS-1$

      container.add(nameKey, m_Label = new JLabel(m_Name + ":")); //$NON-NLS-1$
      container.add(valueKey, m_Visible);
      if (m_StyleEditing)
      {
         container.add(fontKey, m_FontButton);
         container.add(colorKey, m_ColorButton);
      }
      container.add(formatKey, m_FormatButton);
      container.add(invertKey, m_InvertData);

      // The container must use an ArchLayout, or this cast fails.
      ArchLayout layout = (ArchLayout)container.getLayout();
      layout.stickLeft(nameKey);
      if (m_StyleEditing)
      {
         // Style row: value box, then font, colour and format buttons, then the invert box 20
         // pixels further on, all centred vertically on the value box.
         layout.putRight(fontKey, valueKey, 5);
         layout.putRight(colorKey, fontKey);
         layout.putRight(formatKey, colorKey);
         layout.putRight(invertKey, formatKey, 20);
         layout.vCenter(nameKey, valueKey);
         layout.vCenter(fontKey, valueKey);
         layout.vCenter(colorKey, valueKey);
         layout.vCenter(formatKey, valueKey);
         layout.vCenter(invertKey, valueKey);
      }
      else
      {
         // Without style buttons the format button follows the value box directly, and the invert
         // box is centred on the format button rather than on the value box.
         layout.putRight(formatKey, valueKey, 5);
         layout.putRight(invertKey, formatKey);
         layout.vCenter(nameKey, valueKey);
         layout.vCenter(formatKey, valueKey);
         layout.vCenter(invertKey, formatKey);
      }
   }

   /**
    * The properties specific to a Value.
    */
   public void setValue(Value value)
   {
      // With null the visibility box is ticked, but the held font and format keep whatever they
      // held before.
      if (value != null)
      {
         m_Visible.setSelected(value.isVisible());
         m_Font = value.getFont();
         m_Format = value.getFormat();
      }
      else
         m_Visible.setSelected(true);

      // Re-syncs the buttons directly, since setSelected with an unchanged state fires no item
      // event.
      checkEnabled();
   }

   /**
    * The properties specific to a Value.
    */
   public Value getValue()
   {
      // A new Value on each call; the font and format fields are set as they are, null included.
      Value value = new Value();
      value.setFont(m_Font);
      value.setFormat(m_Format);
      value.setVisible(m_Visible.isSelected());
      return value;
   }

   /**
    * Shows or hides the invert check box rather than enabling it.
    */
   public void invertEnabled(boolean enabled)
   {
      m_InvertData.setVisible(enabled);
   }

   public void setInverted(boolean enabled)
   {
      m_InvertData.setSelected(enabled);
   }

   public boolean isInverted()
   {
      return m_InvertData.isSelected();
   }

   @Override
   public void itemStateChanged(ItemEvent e)
   {
      checkEnabled();
   }

   public void setEnabled(boolean enabled)
   {
      // Disabling the visibility box also disables the buttons through checkEnabled, whatever its
      // ticked state.
      m_Visible.setEnabled(enabled);
      m_InvertData.setEnabled(enabled);
      checkEnabled();
   }

   protected void checkEnabled()
   {
      // Both conditions count: a box that is ticked but disabled still turns the buttons off.
      boolean enabled = m_Visible.isSelected() && m_Visible.isEnabled();
      if (m_StyleEditing)
      {
         m_FontButton.setEnabled(enabled);
         m_ColorButton.setEnabled(enabled);
      }
      m_FormatButton.setEnabled(enabled);
   }

   protected JButton button(ChartAction action)
   {
      JButton button = new JButton(action);
      button.setMargin(new Insets(0, 0, 0, 0));
      return button;
   }

   /**
    * The invert box is left alone here; invertEnabled governs its visibility.
    */
   public void setVisible(boolean visible)
   {
      m_FormatButton.setVisible(visible);
      if (m_StyleEditing)
      {
         m_FontButton.setVisible(visible);
         m_ColorButton.setVisible(visible);
      }
      m_Visible.setVisible(visible);
      m_Label.setVisible(visible);
   }

   private class FontAction extends ChartAction
   {
      public FontAction()
      {
         super("Chart.Font"); //$NON-NLS-1$
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         ElixirFrame frame = Elixir.get(ElixirFrame.class);
         // Starts from the held font, or plain 10-point SansSerif when none is set.
         java.awt.Font awtFont = null;
         if (m_Font != null)
            awtFont = m_Font.getAWTFont();
         else
            awtFont = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10); //$NON-NLS-1$

         FontChooserDialog dialog = new FontChooserDialog(frame.getFrame(), awtFont);
         dialog.setTitle(Messages.getString("ValuePanel.VALUE_FONT")); //$NON-NLS-1$
         dialog.pack();
         dialog.setLocationRelativeTo(frame.getFrame());
         frame.showModal(dialog);

         if (dialog.isOk())
         {
            awtFont = dialog.getSelectedFont();
            // The colour is kept across a font change because the new Font is built from the AWT
            // font alone.
            String fontColor = null;
            if (m_Font != null)
               fontColor = m_Font.getFontColor();
            m_Font = new Font(awtFont);
            m_Font.setFontColor(fontColor);
         }
      }
   }

   private class ColorAction extends ChartAction
   {
      public ColorAction()
      {
         super("Chart.Color"); //$NON-NLS-1$
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         ElixirFrame frame = Elixir.get(ElixirFrame.class);
         // Opens on Black when no font is held.
         Color color = StandardColor.lookup(m_Font != null ? m_Font.getFontColor() : "Black"); //$NON-NLS-1$
         Color selectedColor = JColorChooserEx.showDialog(frame.getFrame(), Messages.getString("ValuePanel.TICK_COLOR"), //$NON-NLS-1$
                                                          color);
         if (selectedColor == null)
            return;

         // A font object is needed to carry the colour, so JFreeChart's default title font is used
         // when none exists, not the SansSerif fallback of FontAction.
         if (m_Font == null)
            m_Font = new Font(JFreeChart.DEFAULT_TITLE_FONT);

         m_Font.setFontColor(StandardColor.getColorName(selectedColor));
      }
   }

   private class FormatAction extends ChartAction
   {
      public FormatAction()
      {
         super("Chart.Format"); //$NON-NLS-1$
      }

      @Override
      public void actionPerformed(ActionEvent e)
      {
         ElixirFrame frame = Elixir.get(ElixirFrame.class);

         FormatDialog dialog = new FormatDialog(frame.getFrame(), Messages.getString("ValuePanel.VALUE_FORMAT"), //$NON-NLS-1$
                                                (Format)m_Format, Format.class);
         dialog.setLocationRelativeTo(frame.getFrame());
         frame.showModal(dialog);

         // m_Format changes only when the dialog reports OK.
         if (dialog.isOk())
            m_Format = (Format)dialog.getFormat();
      }
   }

   /**
    * Set by the three-argument constructor, otherwise by build.
    */
   private ChartAction    m_FormatAction;
   private boolean        m_StyleEditing;
   private String         m_Name;
   private JCheckBox      m_Visible;
   private JButton        m_FontButton;
   private JButton        m_ColorButton;
   private JButton        m_FormatButton;
   private JCheckBox      m_InvertData;
   /**
    * Font and colour of the label; null until chosen or loaded.
    */
   private Font           m_Font;
   private AbstractFormat m_Format;
   private JLabel         m_Label;
}
