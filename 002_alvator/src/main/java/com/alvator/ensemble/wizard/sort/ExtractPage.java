/*
 * Builds an extract expression such as "Top 10% Level 2" from Top/Bottom radio buttons, an amount
 * spinner, a percent checkbox and a level spinner, and hands the text to the owning wizard. The
 * wizard must implement ExtractWizard. setWizard creates every component and loads the stored
 * expression. setVisible caps the level spinner at the wizard's group count each time the page is
 * shown. The set button fills the value field from the controls through setValue, and
 * performFinish writes that field back to the wizard.
 */
package com.alvator.ensemble.wizard.sort;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.StrBuffer;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extract data wizard page.
 */
public class ExtractPage extends RelativeLayoutWizardPage
  implements ChangeListener
{
  /**
   * Defines the interface required by the ExtractPage.
   */
  public interface ExtractWizard
  {
    /**
     * Gets the extract expression.
     * @return the extract expression.
     */
    String getExtractValue ();

    /**
     * Sets the extract expression.
     * @param expr an extract expression.
     */
    void setExtractValue (String expr);

    /**
     * Gets the number of levels in the group by nodes.
     * @return the number of levels in the group by nodes.
     */
    int getGroupCount ();
  }

  /**
   * Page name, also given to SortPage's base constructor.
   */
  public static final String PAGE_NAME = "Extract";

  private JRadioButton m_Bottom;

  private SpinnerNumberModel m_AmountModel;
  private JSpinner m_Amount;

  private SpinnerNumberModel m_LevelModel;
  private JSpinner m_Level;

  private JCheckBox m_Percent;

  private JRadioButton m_Top;
  private JTextField m_Value;

  /**
   * Creates the extract page.
   */
  public ExtractPage ()
  {
    // The "ExtractPage" key here matches the "ExtractPage." prefix used for the components in
    // setWizard.
    super (PAGE_NAME, null);
    I18N.ENSEMBLE_MAP.injectObject (null, this, "ExtractPage");
  }

  /**
   * @see IWizardPage#canFlipToNextPage
   */
  public boolean canFlipToNextPage ()
  {
    // This page has no inputs of its own to check, so moving forward depends only on whether
    // another page follows.
    return (getNextPage () != null);
  }

  /**
   * @see IWizardPage#isPageComplete
   */
  public boolean isPageComplete ()
  {
    // Completeness is taken from the "Sort" page, or is true when the wizard has no page of that
    // name.
    IWizardPage sortPage = m_Wizard.getPage ("Sort");
    if (sortPage != null) return (sortPage.isPageComplete ());
    return (true);
  }

  /**
   * Stores the value field's text as it stands; the spinners and buttons affect it only if
   * setValue was run.
   */
  public void performFinish ()
  {
    ((ExtractWizard) m_Wizard).setExtractValue (m_Value.getText ());
  }

  /**
   * Concatenates direction, amount, an optional percent sign and level, and overwrites any text
   * already in the field. For example, Bottom selected, amount 5, percent checked and level 1 give
   * "Bottom 5% Level 1".
   */
  public void setValue ()
  {
    StrBuffer	value = new StrBuffer ();
    if (m_Top.isSelected ()) value.append ("Top ");
    else value.append ("Bottom ");
    value.append (m_Amount.getValue ());
    if (m_Percent.isSelected ()) value.append ("%");
    value.append (" Level ");
    value.append (m_Level.getValue ());
    m_Value.setText (value.toString ());
  }

  /**
   * Registered on the percent checkbox. When it is checked, an amount above 100 is clamped before
   * the maximum drops to 100, so 150 becomes 100. When it is unchecked, a null maximum removes the
   * upper bound again.
   */
  public void stateChanged (ChangeEvent e)
  {
    if (m_Percent.isSelected ())
    {
      int n = ((Number) m_AmountModel.getValue ()).intValue ();
      if (n > 100) m_AmountModel.setValue (100);
      m_AmountModel.setMaximum (100);
    }
    else m_AmountModel.setMaximum (null);
  }

  public void setVisible (boolean vis)
  {
    super.setVisible (vis);

    // Runs on every show because the group count can change while sorts are edited on the other
    // page. For example, level 3 with 2 groups becomes 2 with a maximum of 2. With no groups, both
    // drop to 0.
    if (vis)
    {
      ExtractWizard wizard = (ExtractWizard) m_Wizard;
      int n = wizard.getGroupCount ();
      if (((Number) m_LevelModel.getValue ()).intValue () > n)
        m_LevelModel.setValue (n);
      m_LevelModel.setMaximum (n);
    }
  }

  public void setWizard (IWizard wizard)
  {
    super.setWizard (wizard);

    m_Top = SwingFactory.newRadioButton ("top");
    m_Bottom = SwingFactory.newRadioButton ("bottom");
    ButtonGroup bg = new ButtonGroup ();
    bg.add (m_Top);
    bg.add (m_Bottom);
    // Top is the default direction, and the ButtonGroup keeps the two buttons mutually exclusive.
    m_Top.setSelected (true);

    // Amount starts at 0 with step 1 and no upper bound until percent is checked.
    m_AmountModel = new SpinnerNumberModel (0, 0, null, 1);
    m_Amount = SwingFactory.newSpinner ("amount", m_AmountModel);
    Dimension d = m_Amount.getPreferredSize ();
    // Doubles the spinner's preferred width; the same Dimension object is reused for the level
    // spinner so both spinners match.
    d.width *= 2;
    m_Amount.setPreferredSize (d);

    m_Percent = SwingFactory.newCheckBox ("percent");
    m_Percent.addChangeListener (this);

    // Level range is 0..0 here and is widened in setVisible once the group count is known.
    m_LevelModel = new SpinnerNumberModel (0, 0, 0, 1);
    m_Level = SwingFactory.newSpinner ("level", m_LevelModel);
    m_Level.setPreferredSize (d);

    JPanel panel = buildPanel ();
    JButton set = SwingFactory.newButton ("set");
    // The set button rebuilds the expression from the controls by running setValue.
    set.addActionListener (new CodeBlock (this, "setValue"));
    m_Value = SwingFactory.newTextField ("value", 25);
    m_Component.add ("panel", panel);
    m_Component.add ("set", set);
    m_Component.add (SwingFactory.newLabel ("value-label"));
    m_Component.add ("value", m_Value);

    // Positioning runs after all four components are added under the names it refers to.
    positionComponents ();

    // The wizard must implement ExtractWizard, or this cast throws ClassCastException.
    ExtractWizard wiz = (ExtractWizard) m_Wizard;
    // The field starts from the expression already stored through the wizard; the controls keep
    // their defaults and do not reflect it.
    m_Value.setText (wiz.getExtractValue ());
    I18N.ENSEMBLE_MAP.injectComponents ("ExtractPage.", m_Component);
  }

  private JPanel buildPanel ()
  {
    ArchLayout layout = new ArchLayout ();
    JPanel panel = new JPanel (layout);

    TitledBorder tb = new TitledBorder (I18N.ENSEMBLE.getString
      ("ExtractPage.ExpressionBuilder"));
    panel.setBorder (tb);
    panel.add (SwingFactory.newLabel ("amount-label"));
    panel.add (SwingFactory.newLabel ("level-label"));
    panel.add (m_Top);
    panel.add (m_Bottom);
    panel.add (m_Amount);
    panel.add (m_Percent);
    panel.add (m_Level);

    // The builder controls form one row. The radio buttons sit at the top left, and each following
    // label or control is placed 5 or 10 units right of the previous one, all centred vertically
    // on the Top button.
    layout.stickTop ("top");
    layout.stickLeft ("top");
    layout.stickTop ("bottom");
    layout.putRight ("bottom", "top", 5);

    layout.putRight ("amount-label", "bottom", 10);
    layout.vCenter ("amount-label", "top");
    layout.vCenter ("amount", "top");
    layout.putRight ("amount", "amount-label", 10);

    layout.vCenter ("percent", "top");
    layout.putRight ("percent", "amount", 10);

    layout.putRight ("level-label", "percent", 10);
    layout.vCenter ("level-label", "top");
    layout.vCenter ("level", "top");
    layout.putRight ("level", "level-label", 10);

    return (panel);
  }

  private void positionComponents ()
  {
    // The builder panel spans the full width at the top, and the set button is centred 20 below
    // it. The value row sits 20 below the button, with its label at the left edge and the field
    // stretched to the right edge.
    stickLeft ("panel");
    stickTop ("panel");
    stickRight ("panel");
    hCenter ("set");
    putBelow ("set", "panel", 20);
    stickLeft ("value-label");
    vCenter ("value-label", "value");
    putRight ("value", "value-label", 10);
    stickRight ("value");
    putBelow ("value", "set", 20);
  }
}
