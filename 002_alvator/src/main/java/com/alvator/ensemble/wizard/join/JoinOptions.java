/*
 * Holds the join settings: a cross-join check box, combos for the zero and multiple secondary
 * actions, and primary and secondary prefix text fields. Each control is created with a name that
 * layoutComponents uses to place it through ArchLayout constraints. Getters and setters read and
 * write the controls directly, and the combos work in ids taken from the ID arrays. Ticking the
 * cross-join box disables both combos through updateButtons.
 */
package com.alvator.ensemble.wizard.join;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.ui.SwingFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

class JoinOptions extends JPanel implements ItemListener
{
  // Constructor
  public JoinOptions()
  {
    this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    // Create layout manager
    ArchLayout layout = new ArchLayout();
    this.setLayout(layout);

    // The panel listens to this check box, so every change of its state runs updateButtons.
    m_CrossJoin = SwingFactory.newCheckBox("cross");
    m_CrossJoin.addItemListener(this);

    // Create controls
    m_ZeroSecondary = I18NComboBox.apply(
      I18NComboBox.buildModel(ZERO_ACTION_IDS, I18N.ENSEMBLE,
                              ZERO_ACTION_KEYS));
    // This name, like the strings handed to SwingFactory, is the one layoutComponents uses to
    // refer to the control.
    m_ZeroSecondary.setName("zero");

    m_MultipleSecondary = I18NComboBox.apply(
      I18NComboBox.buildModel(MULTIPLE_ACTION_IDS, I18N.ENSEMBLE,
                              MULTIPLE_ACTION_KEYS));
    m_MultipleSecondary.setName("multiple");

    m_PrimaryPrefix = SwingFactory.newTextField("primary");
    m_SecondaryPrefix = SwingFactory.newTextField("secondary");

    // Place components into layout
    this.add(m_CrossJoin);
    this.add(SwingFactory.newLabel("zero-label"));
    this.add(SwingFactory.newLabel("multiple-label"));
    this.add(m_ZeroSecondary);
    this.add(m_MultipleSecondary);
    this.add(SwingFactory.newLabel("primary-label"));
    this.add(m_PrimaryPrefix);
    this.add(SwingFactory.newLabel("secondary-label"));
    this.add(m_SecondaryPrefix);

    // Layout components
    layoutComponents(layout);
  }

  // Layout components
  private void layoutComponents(ArchLayout layout)
  {
    // Layout primary/secondary stuff
    layout.stickLeft("cross");
    layout.stickTop("cross");

    layout.stickLeft("zero-label");
    layout.vCenter("zero-label", "zero");

    layout.stickLeft("multiple-label");
    layout.vCenter("multiple-label", "multiple");

    // Both combos sit 5 units to the right of the two labels and stretch to the right edge, so the
    // labels form one column on the left.
    layout.putRight("zero", "zero-label,multiple-label", 5);
    layout.stickRight("zero");

    // The vertical order is cross, zero, multiple, primary, secondary, with a gap of 10 between
    // groups and each label centred on its control.
    layout.putBelow("zero", "cross", 10);

    layout.stickRight("multiple");
    layout.alignBelow("multiple", "zero");

    layout.stickLeft("primary-label");
    layout.vCenter("primary-label", "primary");

    layout.stickLeft("secondary-label");
    layout.vCenter("secondary-label", "secondary");

    layout.putRight("primary", "primary-label,secondary-label", 5);

    layout.putBelow("primary", "multiple", 10);
    layout.stickRight("primary");

    layout.alignBelow("secondary", "primary");
    layout.stickRight("secondary");
  }

  // Get crossed join selection
  public boolean isCrossed()
  {
    return m_CrossJoin.isSelected();
  }

  // Get zero secondary field selection
  public String getZeroSecondary()
  {
    return m_ZeroSecondary.getSelectedId();
  }

  // Get multiple secondary field selection
  public String getMultipleSecondary()
  {
    return m_MultipleSecondary.getSelectedId();
  }

  // Get primary prefix
  public String getPrimaryPrefix()
  {
    return m_PrimaryPrefix.getText();
  }

  // Get secondary prefix
  public String getSecondaryPrefix()
  {
    return m_SecondaryPrefix.getText();
  }

  // Set crossed join status
  public void setCrossed(boolean crossed)
  {
    m_CrossJoin.setSelected(crossed);
    // This is called directly because setSelected fires no item event when the state does not
    // change, and the combos must still match the box.
    updateButtons();
  }

  public void setZeroSecondary(String zeroSecondary)
  {
    // The argument is an id from ZERO_ACTION_IDS, the same kind of value getZeroSecondary returns.
    m_ZeroSecondary.setSelectedId(zeroSecondary);
  }

  public void setMultipleSecondary(String multipleSecondary)
  {
    m_MultipleSecondary.setSelectedId(multipleSecondary);
  }

  public void setPrimaryPrefix(String primaryPrefix)
  {
    m_PrimaryPrefix.setText(primaryPrefix);
  }

  public void setSecondaryPrefix(String secondaryPrefix)
  {
    m_SecondaryPrefix.setText(secondaryPrefix);
  }

  // Called when the cross join check box has changed
  public void itemStateChanged(ItemEvent evt)
  {
    updateButtons();
  }

  protected void updateButtons()
  {
    boolean crossed = isCrossed();
    // A cross join disables both action combos, but the getters still return their selected ids.
    m_ZeroSecondary.setEnabled(!crossed);
    m_MultipleSecondary.setEnabled(!crossed);
  }

  protected Name getName(Name [] actions, String id)
  {
    // A linear search that returns the first Name whose getName equals id, or null when none
    // matches; a null id never matches.
    for(int c = 0; c < actions.length; c++)
    {
      if(actions[c].getName().equals(id))
      {
        return actions[c];
      }
    }
    return null;
  }

  /**
   * Each id pairs by index with the bundle key in ZERO_ACTION_KEYS that supplies its label, so the
   * two arrays must keep the same length and order.
   */
  public static final String [] ZERO_ACTION_IDS =
  {
    "Keep", "Discard"
  };

  public static final String [] ZERO_ACTION_KEYS =
  {
    "JoinWizard.Zero.Keep", "JoinWizard.Zero.Discard"
  };

  /**
   * The same pairing applies here: Keep, Repeat and Discard map to the keys at the same index in
   * MULTIPLE_ACTION_KEYS.
   */
  public static final String [] MULTIPLE_ACTION_IDS =
  {
    "Keep", "Repeat", "Discard"
  };

  public static final String [] MULTIPLE_ACTION_KEYS =
  {
    "JoinWizard.Multiple.Keep", "JoinWizard.Multiple.Repeat",
    "JoinWizard.Multiple.Discard"
  };

  // --------------------------------------------------------------------------
  //                             Instance Variables
  // --------------------------------------------------------------------------

  private JCheckBox m_CrossJoin;
  private I18NComboBox m_ZeroSecondary;
  private I18NComboBox m_MultipleSecondary;
  private JTextField m_PrimaryPrefix;
  private JTextField m_SecondaryPrefix;
}
