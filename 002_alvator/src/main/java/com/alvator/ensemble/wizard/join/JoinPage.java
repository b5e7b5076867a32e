package com.alvator.ensemble.wizard.join;

import com.alvator.canvas.extras.JoinGOHelper;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.canvas.JoinGO;
import com.alvator.ensemble.canvas.JoinNode;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.StringUtil;
import com.alvator.wizard.GOFirstPage;

import java.util.Set;

import javax.swing.JTabbedPane;

/**
 * Single page of the join wizard. It edits the JoinGO's join pairs, options and discarded columns.
 */
class JoinPage extends GOFirstPage<JoinGO>
{
  // Constructor
  public JoinPage(JoinGO go)
  {
    super(go, "Join", "<dynamic>");

    I18N.ENSEMBLE_MAP.injectObject(null, this, "JoinPage");
  }

  // Set wizard
  public void setWizard(IWizard wizard)
  {
    // The controls are built here, after the superclass has its wizard, rather than in the
    // constructor.
    super.setWizard(wizard);

    // Create tabbed pane
    JTabbedPane tabs = SwingFactory.newTabbedPane("tabs");

    // Create options panel
    m_OptionsPanel = new JoinOptions();
    // Options are restored from the GO's user properties under the same keys that performFinish
    // writes.
    m_OptionsPanel.setCrossed(m_GO.isUserProperty("Join_Crossed"));
    m_OptionsPanel.setZeroSecondary(m_GO.getUserProperty("Join_ZeroSecondary"));
    m_OptionsPanel.setMultipleSecondary(m_GO.getUserProperty("Join_MultipleSecondary"));
    // Stored prefixes are trimmed before display. A missing prefix stays null.
    m_OptionsPanel.setPrimaryPrefix(trim(m_GO.getUserProperty("Join_PrimaryPrefix")));
    m_OptionsPanel.setSecondaryPrefix(trim(m_GO.getUserProperty("Join_SecondaryPrefix")));
    tabs.addTab(I18N.ENSEMBLE.getString("JoinPage.OPTIONS"), m_OptionsPanel);

    // Create primary panel
    String [] primaryNames = this.buildPrimaryPanel(tabs);

    // Create secondary panel
    this.buildSecondaryPanel(tabs, primaryNames);

    m_Component.add(tabs);

    // Position components in panel
    this.putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);

    this.putBelow("tabs", "GOFirstPage.name", 5);
    this.stickLeft("tabs");
    this.stickRight("tabs");
    this.stickBottom("tabs");

    // Runs after every component is added, so that each "JoinPage." entry can find its component.
    I18N.ENSEMBLE_MAP.injectComponents("JoinPage.", m_Component);
  }

  /**
   * Trims with null passed through unchanged.
   */
  private String trim(String primaryPrefix)
  {
    String result;
    if(primaryPrefix != null)
      result = primaryPrefix.trim();
    else
      result = null;
    return result;
  }

  // Create primary panel
  private String [] buildPrimaryPanel(JTabbedPane tabs)
  {
    // Create primary panel
    m_PrimaryPanel = new ResultSchemaPanel();

    // Populate primary and associate with schema of input
    String [] primary;

    DataSchema ds = m_GO.getPrimarySchema();
    if(ds != null)
    {
      Set discardSet = GOUtil.getDiscardSet(m_GO, "Join_PrimaryDiscard");
      m_PrimaryPanel.setSchema(ds, discardSet);
      int count = ds.getColumnCount();
      // The list is one larger than the column count, with an empty first choice: columns A and B
      // give "", "A", "B".
      primary = new String [count + 1];
      primary[0] = "";
      for(int c = 1; c < primary.length; c++)
      {
        primary[c] = ds.getColumnName(c - 1);
      }
    }
    else
    {
      // With no primary schema the error is set and only the empty choice is offered.
      setError(I18N.ENSEMBLE.getString("JoinPage.PRIMARY_ERROR"));
      primary = new String []
      {
        ""
      };
    }

    // Add tab to tabbed pane
    tabs.addTab(I18N.ENSEMBLE.getString("JoinPage.PRIMARY"), m_PrimaryPanel);

    return primary;
  }

  // Create secondary panel
  private void buildSecondaryPanel(JTabbedPane tabs, String [] primaryNames)
  {
    // Create secondary panel
    m_SecondaryPanel = new JoinSchemaPanel();
    // The names come from buildPrimaryPanel, which therefore has to run first.
    m_SecondaryPanel.setPrimaryChoices(primaryNames);

    // Populate secondary and associate with schema of input
    DataSchema ds = m_GO.getSecondarySchema();
    if(ds != null)
    {
      Set discardSet = GOUtil.getDiscardSet(m_GO, "Join_SecondaryDiscard");
      m_SecondaryPanel.setSchema(ds, discardSet);
    }
    else if(getError() == null)
    {
      // Only the first error is kept, so a primary error takes precedence over this one.
      setError(I18N.ENSEMBLE.getString("JoinPage.SECONDARY_ERROR"));
    }

    // Select primary
    int count = m_GO.getJoinCount();
    for(int c = 0; c < count; c++)
    {
      JoinNode join = m_GO.getJoin(c);
      // Existing joins are restored keyed by their secondary column.
      m_SecondaryPanel.putPrimary(join.getSecondary(), join.getPrimary());
    }

    // Add secondary tab to tabbed pane
    tabs.addTab(I18N.ENSEMBLE.getString("JoinPage.SECONDARY"), m_SecondaryPanel);
  }

  // On finish button pressed
  public void performFinish()
  {
    // Call superclass method
    super.performFinish();

    // Release resources
    m_SecondaryPanel.disposeEditor();

    // Update primary and secondary joins on GO from table
    int count = m_SecondaryPanel.getColumnCount();

    // Remove all primary and secondary joins from GO
    JoinGOHelper.removeAllJoins(m_GO);

    // All joins were removed above, so the GO ends up with exactly one join per column in the
    // secondary table that was given a primary column; the others are not join columns.
    for(int c = 0; c < count; c++)
    {
      JoinSchemaPanel.JoinSchemaColumn column = (JoinSchemaPanel.JoinSchemaColumn)m_SecondaryPanel
          .getColumn(c);
      if(StringUtil.notEmpty(column.primary))
        JoinGOHelper.addJoin(m_GO, column.name, column.primary);
    }

    // Set GO properties from form values
    m_GO.setUserProperty("Join_Crossed", m_OptionsPanel.isCrossed());
    m_GO.setUserProperty("Join_ZeroSecondary", m_OptionsPanel.getZeroSecondary());
    m_GO.setUserProperty("Join_MultipleSecondary", m_OptionsPanel.getMultipleSecondary());
    m_GO.setUserProperty("Join_PrimaryPrefix", m_OptionsPanel.getPrimaryPrefix());
    m_GO.setUserProperty("Join_SecondaryPrefix", m_OptionsPanel.getSecondaryPrefix());

    // Set discarded columns
    GOUtil.setDiscardSet(m_GO, "Join_PrimaryDiscard", m_PrimaryPanel.getDiscardSet());

    // Both discard sets are saved under the keys that the build methods read them from.
    GOUtil.setDiscardSet(m_GO, "Join_SecondaryDiscard", m_SecondaryPanel.getDiscardSet());
  }

  // Determine if it is time to flip to next wizard page
  public boolean canFlipToNextPage()
  {
    // This is the only page, so the wizard ends with Finish.
    return false;    // Never go to next page
  }

  // Get next wizard page
  public IWizardPage getNextPage()
  {
    return null;    // No next page
  }

  // Determine if all information in this page is complete
  public boolean isPageComplete()
  {
    // The page is complete only once the GO reports a schema.
    return (m_GO.getSchema() != null);
  }

  protected boolean isCrossed()
  {
    return m_OptionsPanel.isCrossed();
  }

  // --------------------------------------------------------------------------
  //                             Instance Variables
  // --------------------------------------------------------------------------

  private JoinOptions m_OptionsPanel;
  private ResultSchemaPanel m_PrimaryPanel;
  private JoinSchemaPanel m_SecondaryPanel;
}
