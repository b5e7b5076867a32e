/*
 * Edits a chart title: a position combo and the inherited data-source controls feed getTitle, and
 * font and colour buttons open modal choosers that replace the tab's own font. setTitle loads a
 * Title into the controls and getTitle builds a fresh Title from them, so the two form a load and
 * read pair around the user's edits. Both button actions share the font field: null stands for the
 * chart library's default title font and black, and the colour is stored inside that font object.
 * updatePanels must follow buildNorth, since it touches the combo and buttons that buildNorth
 * creates.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.ChartConstants;
import com.alvator.chart2.ChartConstantsUI;
import com.alvator.chart2.model.Font;
import com.alvator.chart2.model.Title;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.FontChooserDialog;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.wizard.IWizard;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nucleus.Elixir;

import org.jfree.chart.JFreeChart;

/**
 * Data tab for a chart {@link Title}, with position, font and colour controls.
 */
public class TitleTab extends DataTab
{
   public TitleTab()
   {
      // Same as the other constructor, with a row count of 15.
      super(Messages.getString("TitleTab.TITLE"), 15, false); //$NON-NLS-1$
   }

   public TitleTab(int rowCount)
   {
      super(Messages.getString("TitleTab.TITLE"), rowCount, false); //$NON-NLS-1$
   }

   @Override
   public String getMessage()
   {
      return Messages.getString("TitleTab.MESSAGE"); //$NON-NLS-1$
   }

   /**
    * The properties specific to a Title: anchor, control source and font.
    */
   public void setTitle(Title title)
   {
      // A null title resets the tab to defaults instead of keeping the previous values: anchor
      // North, a new Literal control source, and no font, which the actions then treat as the
      // library's default title font.
      if (title != null)
      {
         setAnchor(title.getAnchor());
         setControlSource(title.getControlSource());
         m_Font = title.getFont();
      }
      else
      {
         setAnchor("North"); //$NON-NLS-1$
         ControlSource source = new ControlSource();
         source.setType("Literal"); //$NON-NLS-1$
         setControlSource(source);
         m_Font = null;
      }
   }

   /**
    * The properties specific to a Title: anchor, control source and font.
    */
   public Title getTitle()
   {
      // A new Title on each call, filled from the current controls and the font field.
      Title title = new Title();
      title.setAnchor(getAnchor());
      title.setControlSource(getControlSource());
      title.setFont(m_Font);
      return title;
   }

   public void setAnchor(String anchor)
   {
      // ChartConstantsUI.lookup turns the anchor name into a combo index; the combo lists
      // ChartConstantsUI.ANCHOR_VALUES_UI while getAnchor reads back through
      // ChartConstants.ANCHOR_VALUES, so the two arrays must stay in the same order.
      int lookup = ChartConstantsUI.lookup(anchor);
      m_Anchor.setSelectedIndex(lookup);
   }

   public String getAnchor()
   {
      // Requires a selection, since the index goes straight into ANCHOR_VALUES; for example, the
      // first display entry returns ANCHOR_VALUES[0].
      int selectedIndex = m_Anchor.getSelectedIndex();
      return ChartConstants.ANCHOR_VALUES[selectedIndex];
   }

   @Override
   public void updatePanels(IWizard wizard)
   {
      super.updatePanels(wizard);
      // Read-only wizards disable the position combo and both style buttons; the superclass call
      // handles the inherited controls.
      boolean enabled = !wizard.isReadOnly();
      m_Anchor.setEnabled(enabled);
      m_FontButton.setEnabled(enabled);
      m_ColorButton.setEnabled(enabled);
   }

   @Override
   protected JPanel buildNorth()
   {
      ArchLayout layout = new ArchLayout();
      JPanel panel = new JPanel(layout);
      // The empty border leaves 5 pixels below this row.
      panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      panel.add(TYPE_LABEL, new JLabel(Messages.getString("TitleTab.FIELD_TYPE"))); //$NON-NLS-1$
      m_Type = I18NComboBox.apply(getTypeNames());
      panel.add(TYPE, m_Type);
      panel.add(ANCHOR_LABEL, new JLabel(Messages.getString("TitleTab.POSITION"))); //$NON-NLS-1$
      m_Anchor = new JComboBox<String>(ChartConstantsUI.ANCHOR_VALUES_UI);
      panel.add(ANCHOR, m_Anchor);
      m_FontButton = button(new FontAction());
      panel.add(FONT, m_FontButton);
      m_ColorButton = button(new ColorAction());
      panel.add(COLOR, m_ColorButton);
      // The type label and combo, then the position label and combo, run left to right 10 pixels
      // apart, all centred vertically on the type combo; the colour button sits in the top-right
      // corner with the font button just to its left, both as tall as the position combo.
      layout.stickTop(TYPE);
      layout.vCenter(TYPE_LABEL, TYPE);
      layout.vCenter(ANCHOR_LABEL, TYPE);
      layout.vCenter(ANCHOR, TYPE);
      layout.stickLeft(TYPE_LABEL);
      layout.putRight(TYPE, TYPE_LABEL, 10);
      layout.putRight(ANCHOR_LABEL, TYPE, 10);
      layout.putRight(ANCHOR, ANCHOR_LABEL, 10);
      layout.stickTop(COLOR);
      layout.stickRight(COLOR);
      layout.setHeight(COLOR, ANCHOR);
      layout.stickTop(FONT);
      layout.putLeft(FONT, COLOR);
      layout.setHeight(FONT, ANCHOR);
      return panel;
   }

   private JButton button(ChartAction action)
   {
      JButton button = new JButton(action);
      // Zero margins keep the buttons tight around their action's content so they fit the row
      // height the layout gives them.
      button.setMargin(new Insets(0, 0, 0, 0));
      return button;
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

         // Starts the chooser from the current font, or from JFreeChart's default title font when
         // none is set yet.
         java.awt.Font awtFont = m_Font != null ? m_Font.getAWTFont() : JFreeChart.DEFAULT_TITLE_FONT;
         FontChooserDialog dialog = new FontChooserDialog(frame.getFrame(), awtFont);
         dialog.setTitle(Messages.getString("TitleTab.TITLE_FONT")); //$NON-NLS-1$
         dialog.pack();
         dialog.setLocationRelativeTo(frame.getFrame());
         frame.showModal(dialog);

         // Cancelling leaves m_Font untouched.
         if (dialog.isOk())
         {
            awtFont = dialog.getSelectedFont();
            // The new Font is built from the AWT font alone, so the colour already chosen is
            // carried over by hand; with no prior font it stays null.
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
         // With no font yet, the chooser opens on Black.
         Color color = StandardColor.lookup(m_Font != null ? m_Font.getFontColor() : "Black"); //$NON-NLS-1$
         Color selectedColor = JColorChooserEx.showDialog(frame.getFrame(), Messages.getString("TitleTab.TITLE_COLOR"), //$NON-NLS-1$
                                                          color);
         // A null result leaves the font as it was.
         if (selectedColor == null)
            return;

         // The colour lives on the font object, so one is created from the default title font when
         // the first choice made is a colour.
         if (m_Font == null)
            m_Font = new Font(JFreeChart.DEFAULT_TITLE_FONT);

         m_Font.setFontColor(StandardColor.getColorName(selectedColor));
      }
   }

   /**
    * Component keys that tie each control to its ArchLayout constraints in buildNorth.
    */
   private static final String TYPE_LABEL   = "type-label";   //$NON-NLS-1$
   private static final String TYPE         = "type";         //$NON-NLS-1$
   private static final String ANCHOR_LABEL = "anchor-label"; //$NON-NLS-1$
   private static final String ANCHOR       = "anchor";       //$NON-NLS-1$
   private static final String COLOR        = "color";        //$NON-NLS-1$
   private static final String FONT         = "font";         //$NON-NLS-1$

   private JComboBox<String>   m_Anchor;
   private JButton             m_FontButton;
   private JButton             m_ColorButton;
   /**
    * Title font and colour; null means defaults are used for both.
    */
   private Font                m_Font;
}
