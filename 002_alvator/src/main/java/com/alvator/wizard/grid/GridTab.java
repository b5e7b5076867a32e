/*
 * Builds a wizard tab that edits a Grid's writing mode, glyph orientation, line-grid mode and
 * line-grid progression. The constructor lays out three combo boxes, then four mutually exclusive
 * radio buttons with box-count spinners and a width field beside them, and then loads the grid's
 * current values into the controls. The progression is held as a single string, either
 * "Text-Height", "Line-Height", "Box-Count X Y" or a bare integer width. The constructor parses
 * that string into the controls and performFinish rebuilds it. performFinish writes back only the
 * values that differ from what the grid already holds.
 */
package com.alvator.wizard.grid;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.graphics.GlyphOrientation;
import com.alvator.graphics.WritingMode;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Grid;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.UnitField;
import com.alvator.util.StringUtil;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class GridTab extends TabComponent
{
  /**
   * Model read once in the constructor and written back only in performFinish.
   */
  private Grid			m_Grid;
  /**
   * Layout constraints below refer to components by the string ids they were created with, such as
   * "mode" or "bcx".
   */
  private ArchLayout		m_Layout;
  
  private I18NComboBox		m_WritingMode;
  private I18NComboBox		m_GlyphOrientation;
  private I18NComboBox		m_LayoutType;
  private JRadioButton		m_TextHeight;
  private JRadioButton		m_LineHeight;
  private JRadioButton		m_BoxCount;
  private JSpinner		m_BoxCountX;
  private JSpinner		m_BoxCountY;
  private JRadioButton		m_FixedWidth;
  private UnitField		m_Width;
  
  public
  GridTab (Grid grid)
  {
    m_Grid              = grid;
    m_Layout            = new ArchLayout ();
    
    setLayout (m_Layout);
    setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
    
    // Each value array is paired with its parallel _KEYS array, so the combo ids are the stored
    // grid values and the labels come from I18N.ERD.
    Name [] writingMode   = I18NComboBox.buildNames (WRITING_MODE, I18N.ERD, WRITING_MODE_KEYS);
    Name [] orientation   = I18NComboBox.buildNames (ORIENTATION, I18N.ERD, ORIENTATION_KEYS);
    Name [] layout        = I18NComboBox.buildNames (LAYOUT, I18N.ERD, LAYOUT_KEYS);
    
    m_WritingMode         = m_Layout.addI18NCombo (this, "mode", SwingFactory.newLabel ("mode-label"), writingMode);
    m_GlyphOrientation    = m_Layout.addI18NCombo (this, "glyph", SwingFactory.newLabel ("glyph-label"), orientation);
    m_LayoutType          = m_Layout.addI18NCombo (this, "layout", SwingFactory.newLabel ("layout-label"), layout);
    
    m_Layout.stickTop  ("mode");
    // Places the mode combo 10 pixels right of the three labels taken together; glyph and layout
    // are then aligned below it, so all three combos share one column.
    m_Layout.putRight  ("mode",  "mode-label,glyph-label,layout-label", 10);
    
    m_Layout.alignBelow ("glyph", "mode");
    m_Layout.alignBelow ("layout", "glyph");
    
    add (m_TextHeight = SwingFactory.newRadioButton ("text-height"));
    add (m_LineHeight = SwingFactory.newRadioButton ("line-height"));
    add (m_BoxCount   = SwingFactory.newRadioButton ("box-count"));
    add (m_FixedWidth = SwingFactory.newRadioButton ("fixed-width"));
    
    // Makes the four progression choices mutually exclusive; the constructor always selects one of
    // them, so performFinish's last else branch means fixed width.
    ButtonGroup group = new ButtonGroup ();
    
    group.add (m_TextHeight);
    group.add (m_LineHeight);
    group.add (m_BoxCount);
    group.add (m_FixedWidth);
    
    // Each radio button is pinned to the left edge and stacked, 10 pixels under the layout combo
    // and then 7 pixels apart.
    m_Layout.stickLeft   ("text-height");
    m_Layout.putBelow    ("text-height", "layout", 10);
    
    m_Layout.stickLeft   ("line-height");
    m_Layout.putBelow    ("line-height", "text-height", 7);
    
    m_Layout.stickLeft   ("box-count");
    m_Layout.putBelow    ("box-count", "line-height", 7);
    
    m_Layout.stickLeft   ("fixed-width");
    m_Layout.putBelow    ("fixed-width", "box-count", 7);
    
    // Both counts start at 2 and step by 1 within 1 to 999.
    add (m_BoxCountX = SwingFactory.newSpinner ("bcx", new SpinnerNumberModel (2, 1, 999, 1)));
    add (m_BoxCountY = SwingFactory.newSpinner ("bcy", new SpinnerNumberModel (2, 1, 999, 1)));
    add (m_Width     = UnitField.newUnitField ("width"));
    
    add (SwingFactory.newLabel ("across"));
    add (SwingFactory.newLabel ("down"));
    
    // Builds the box-count row as "across", X spinner, "down", Y spinner, each vertically centred
    // on its left neighbour.
    m_Layout.putRight    ("across", "box-count", 10);
    m_Layout.vCenter     ("across", "box-count");
    
    m_Layout.putRight    ("bcx", "across", 5);
    m_Layout.vCenter     ("bcx", "across");
    
    m_Layout.putRight    ("down", "bcx", 10);
    m_Layout.vCenter     ("down", "bcx");
    
    m_Layout.putRight    ("bcy", "down", 5);
    m_Layout.vCenter     ("bcy", "down");
    
    m_Layout.putRight    ("width", "fixed-width", 10);
    m_Layout.vCenter     ("width", "fixed-width");
    // Stretches the width field so its right edge lines up with the Y spinner's, ending both rows
    // at the same x.
    m_Layout.addConstraint ("width", AttributeType.RIGHT, new AttributeConstraint ("bcy", AttributeType.RIGHT));
    
    // Default width, kept unless the stored progression parses as an integer below.
    m_Width.setValue (200);
    
    m_WritingMode.setSelectedId (m_Grid.getWritingMode ());
    m_GlyphOrientation.setSelectedId (m_Grid.getGlyphOrientation ());
    m_LayoutType.setSelectedId (m_Grid.getLineGridMode ());
    
    String progression = m_Grid.getLineGridProgression ();
    
    // An empty progression falls back to Line-Height, so that option is the default selection.
    if (StringUtil.isEmpty (progression))
      progression = "Line-Height";
    
    if (progression.equals ("Text-Height"))
      m_TextHeight.setSelected (true);
    else if (progression.equals ("Line-Height"))
      m_LineHeight.setSelected (true);
    else
      if (progression.startsWith ("Box-Count"))
      {
        m_BoxCount.setSelected (true);
        
        // Example: "Box-Count 3 4" becomes "3 4" after the prefix is removed and trimmed, space is
        // 1, sx is "3" and sy is "4".
        progression = progression.substring ("Box-Count".length ()).trim ();
        int    space = progression.indexOf (' ');
        String sx    = progression.substring (0, space).trim ();
        String sy    = progression.substring (space + 1).trim ();
        
        // A non-numeric count is ignored and leaves that spinner at its default of 2.
        try
        {
          m_BoxCountX.setValue (Integer.valueOf (sx));
        }
        catch (NumberFormatException e)
        {}
        
        try
        {
          m_BoxCountY.setValue (Integer.valueOf (sy));
        }
        catch (NumberFormatException e)
        {}
      }
      else
      {
        // Any other string is read as a fixed width, so "150" shows 150, while a non-numeric value
        // leaves the default 200.
        m_FixedWidth.setSelected (true);
        
        try
        {
          m_Width.setValue (Integer.valueOf (progression));
        }
        catch (NumberFormatException e)
        {}
      }
    
    // Runs after every component has been added, so all of them are reachable from this tab under
    // the "GridTab." prefix.
    I18N.ERD_MAP.injectComponents ("GridTab.", this);
  }
  
  public void
  setEnabled (boolean enabled)
  {
    super.setEnabled (enabled);
    
    // super.setEnabled only changes this container's own flag, so the whole tab is also passed on
    // so that its child controls follow.
    SwingUtil.setEnabled (this, enabled);
  }

  public String
  getName ()
  {
    return (I18N.ERD.getString ("GridTab.name"));
  }

  public String
  getMessage ()
  {
    return (I18N.ERD.getString ("GridTab.message"));
  }

  public void
  performFinish ()
  {
    // For each combo, the grid setter is called only when the selected id differs from the current
    // value.
    String newValue = null;
    String oldValue = null;
    
    newValue = m_WritingMode.getSelectedId ();
    oldValue = m_Grid.getWritingMode ();
    
    if (!oldValue.equals (newValue))
      m_Grid.setWritingMode (newValue);

    newValue = m_GlyphOrientation.getSelectedId ();
    oldValue = m_Grid.getGlyphOrientation ();
    
    if (!oldValue.equals (newValue))
      m_Grid.setGlyphOrientation (newValue);

    newValue = m_LayoutType.getSelectedId ();
    oldValue = m_Grid.getLineGridMode ();
    
    if (!oldValue.equals (newValue))
      m_Grid.setLineGridMode (newValue);

    // Rebuilds the string in the format the constructor parses; for example, counts 3 and 4 give
    // "Box-Count 3 4".
    String progression = null;
    
    if (m_TextHeight.isSelected ())
      progression = "Text-Height";
    else
      if (m_LineHeight.isSelected ())
        progression = "Line-Height";
      else
        if (m_BoxCount.isSelected ())
          progression = "Box-Count " + m_BoxCountX.getValue () + " " + m_BoxCountY.getValue ();
        else
          progression = String.valueOf (m_Width.getIntValue ());
    
    // Left untouched when unchanged, so an unedited tab triggers no progression setter.
    if (!progression.equals (m_Grid.getLineGridProgression ()))
      m_Grid.setLineGridProgression (progression);
  }
  
  /**
   * Index i of each value array matches index i of its _KEYS array, so both must keep the same
   * length and order.
   */
  private static final String [] ORIENTATION           =
  {
    GlyphOrientation.AUTO    .getName (),
    GlyphOrientation.INLINE  .getName (),
    GlyphOrientation.UPRIGHT .getName ()
  };

  private static final String [] ORIENTATION_KEYS      =
  {
    "Grid.GlyphOrientation.AUTO",
    "Grid.GlyphOrientation.INLINE",
    "Grid.GlyphOrientation.UPRIGHT"
  };

  private static final String [] WRITING_MODE         =
  {
    WritingMode.LR_TB .getName (),
    WritingMode.TB_RL .getName (),
    WritingMode.RL_TB .getName (),
    WritingMode.TB_LR .getName ()
  };

  private static final String [] WRITING_MODE_KEYS    =
  {
    "Grid.WritingMode.LR_TB",
    "Grid.WritingMode.TB_RL",
    "Grid.WritingMode.RL_TB",
    "Grid.WritingMode.TB_LR"
  };

  /**
   * Plain strings stored as the grid's line-grid mode.
   */
  private static final String [] LAYOUT           =
  {
    "All",
    "Ideograph"
  };

  private static final String [] LAYOUT_KEYS      =
  {
    "Grid.Layout.All",
    "Grid.Layout.Ideograph"
  };
}
