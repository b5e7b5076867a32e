package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.chart2.model.ICategoryType;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.ui.DataListTab;
import com.alvator.chart2.ui.DataTab;
import com.alvator.chart2.ui.Messages;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

/**
 * The page of the {@link Wizard} to create a sub chart, which controls all of
 * the sub chart parameters associated with data - the categories and the values.
 * This page is implemented as a {@link TabbedWizardPage} with the category and value
 * panels inserted into tabs of the tabbed control panel.
 */
public class DataPage extends TabbedWizardPage
  implements IFinishPage
{
    static final public String NAME = "Data";

    public DataPage ()
    {
        // The page name must match the name used elsewhere to look up this page.
        super (NAME, null);

        setTitle (Messages.getString ("DataPage.TITLE"));

        setMessage (Messages.getString ("DataPage.MESSAGE"));
    }

    //===========================================================================

    // WizardPage

    /**
     * @see WizardPage#setWizard(IWizard)
     */
    public void setWizard (IWizard wizard)
    {
        super.setWizard (wizard);

        // The wizard must be a SubPlotWizard, or the cast throws.
        m_SubPlotWizard = (SubPlotWizard) m_Wizard;

        // The tabs are built here, not in the constructor, because DataListTab needs the wizard.
        buildTabs ();
    }

    /**
     * Update all of the panels in the tabbed panel.
     */
    protected void updatePanels ()
    {
        m_DataTab.updatePanels (m_Wizard);

        m_ValuesTab.updatePanels (m_Wizard);
    }

    /**
     * @see WizardPage#setVisible(boolean)
     */
    public void setVisible (boolean visible)
    {
        super.setVisible (visible);

        if (visible)
        {
            SubPlot subPlot = m_SubPlotWizard.getSubPlot ();

            // Show date and numeric only if the category is an XY category.

            boolean isXy = subPlot.getCategory ().startsWith ("XY");

            // The category must be set before this page is shown. "XY-Category" shows date and
            // numeric fields, and "Column-Category" hides them.
            m_DataTab.setShowDate (isXy);

            m_DataTab.setShowNumeric (isXy);

            // Update tab panels.

            updatePanels ();

            // Initialize category type values if this is the first visit.

            if (!m_Initialized)
            {
                // This runs only on the first visit and after updatePanels, so later visits keep
                // the user's edits instead of reloading sources. The key and value sources must be
                // non-null.
                init ((ICategoryType) subPlot.getChartType ());

                m_Initialized = true;
            }
        }
    }

    //===========================================================================

    // +++ Protected Implementation

    /**
     * Initialize the panel with state from the category type - done when the panel first
     * becomes visible.
     * @param categoryType The type of chart the sub chart contains.
     */
    protected void init (ICategoryType categoryType)
    {
        m_DataTab.setControlSource (categoryType.getKeySource ());

        m_ValuesTab.setControlSourceList (categoryType.getValueSource ());
    }

    /**
     * Build the tabbed panel.
     */
    protected void buildTabs ()
    {
        m_DataTab = new DataTab (Messages.getString ("CategoryPage.KEY"), 5, false)
        {
            // This writes the key source back to the chart type held by the choose page, which
            // must already exist.
            public void exited ()
            {
                ChooseSubPlotPage type = (ChooseSubPlotPage) DataPage.this.getWizard ().getPage (ChooseSubPlotPage.NAME);

                type.getChartType ().setKeySource (getControlSource ());
            }
        };

        addTab (m_DataTab);

        m_ValuesTab = new DataListTab (m_Wizard, Messages.getString ("CategoryPage.VALUES"), getValuesTypes ());

        addTab (m_ValuesTab);
    }

    //===========================================================================

    public void doFinish ()
    {
        // Calling exited here saves the last key edits even if the tab was never left.
        m_DataTab.exited ();
    }

    //===========================================================================
    
    public boolean isPageComplete ()
    {
        // This page never blocks finishing or moving on.
        return (true);
    }

    //===========================================================================
    
    // +++ Protected Implementation

    protected int getValuesTypes ()
    {
       // A subclass can override this to pass a different value-type argument to DataListTab.
       return (135);
    }

    // +++ Private Stuff

    private SubPlotWizard m_SubPlotWizard;

    /** The data prompts. */
    private DataTab m_DataTab;

    /** The data values control. */
    private DataListTab m_ValuesTab;

    /** Set to true when the panel is initialized to the category type defaults. */
    private boolean m_Initialized;
}
