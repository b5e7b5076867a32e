package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.categorytype.ICategoryTypeRegistry;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.CategoryUi;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.model.XYUi;
import com.alvator.chart2.ui.Messages;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

/**
 * The page of the {@link Wizard} for creating a new sub-chart that lets the user select the
 * chart type and style.
 */
public class ChooseSubPlotPage extends WizardPage
  implements IFinishPage
{
    /**
     * Create an instance of the page with the default title and the default
     * description that prompts the user to make a sub-chart selection.
     */
    public ChooseSubPlotPage ()
    {
        super (NAME, "Data");

        setTitle (Messages.getString ("ChooseChartPage.CHART_TYPE_SELECTION"));

        setMessage (Messages.getString ("ChooseChartPage.MESSAGE"));
   }

    //==============================================================================

    // IFinishPage implementation

    /**
     * @see IFinishPage#doFinish()
     */
    public void doFinish ()
    {
        // Until the page has been shown, finishing leaves the sub plot's chart type untouched.
        if (m_Initialized) updateChartType ();
    }

    //==============================================================================

    // WizardPage implementation

    /**
     * @see WizardPage#setWizard(IWizard)
     */
    public void setWizard (IWizard wizard)
    {
        super.setWizard (wizard);

        // The wizard must be a SubPlotWizard, or the cast throws.
        m_ChartSubChartWiz = (SubPlotWizard) wizard;
        
        m_SubPlot = m_ChartSubChartWiz.getSubPlot ();

        // Only composite type names ending in "CategoryPlot" get the category registry; every
        // other name falls to the XY registry.
        if (m_ChartSubChartWiz.getCompositeChartType ().endsWith ("CategoryPlot"))
        {
            // m_CategoryType is the CT adapter, so selections in the panel are written straight
            // into the sub plot.
            m_CategoryTypeSelectionPanel = new SubPlotCategoryTypePanel (m_CategoryType, SubPlotRegistryCategory.REGISTRY);
        }
        else
        {
            m_CategoryTypeSelectionPanel = new SubPlotCategoryTypePanel (m_CategoryType, SubPlotRegistryXY.REGISTRY);
        }

        m_Component.setLayout (new BorderLayout ());

        m_Component.add (BorderLayout.CENTER, m_CategoryTypeSelectionPanel);
    }

    /**
     * @see WizardPage#setVisible(boolean)
     */
    public void setVisible (boolean visible)
    {
        // On the first show, a default chart type is created only if the sub plot has none. On
        // every hide after that, the type is brought back in line with the composite chart.
        if (visible)
        {
            if (!m_Initialized)
            {
                // Set up a default chart type if the sub plot has none yet.

                if (m_SubPlot.getChartType () == null) updateChartType ();

                m_Initialized = true;
            }

            // In read-only wizards the selection is shown but disabled.
            m_CategoryTypeSelectionPanel.setEnabled (!m_Wizard.isReadOnly ());
        }
        else if (m_Initialized) updateChartType ();

        // This refresh runs on every show and hide, including the first show before
        // initialization.
        m_CategoryTypeSelectionPanel.updateFields ();
    }

    //==============================================================================

    private void updateChartType ()
    {
        // Update the category:

        String compositeChartType = m_SubPlot.getCompositeChart ().getType ();

        // The chart type is cast without a check, so it must be null or a model ICategoryType.
        com.alvator.chart2.model.ICategoryType chartType = (com.alvator.chart2.model.ICategoryType) m_SubPlot.getChartType ();

        // An XYPlot composite needs an XYType, and anything else needs a CategoryType. A type of
        // the right class is kept as it is. A missing one, or one of the wrong class, is replaced,
        // and its key and value sources are dropped.
        if (compositeChartType.endsWith ("XYPlot"))
        {
                XYType catType = (chartType == null) || !(chartType instanceof XYType) ? null : (XYType) chartType;

            if (catType == null)
            {
                // The new type gets empty sources and an initialized UI, so DataPage.init finds
                // non-null sources to edit.
                catType = new XYType ();
                catType.setKeySource (new ControlSource ());
                catType.setValueSource (new ControlSourceList ());
                XYUi catUiType = new XYUi ();
                catUiType.init ();
                catType.setXYUi (catUiType);

                m_SubPlot.setChartType (catType);
                // The category and type are reset along with the chart type, so the panel shows a
                // default selection for the new type.
                m_SubPlot.setCategory ("XY-Category");
                m_SubPlot.setType ("XY-Line");
            }    
        }

        else
        {
            CategoryType xyType = (chartType == null) || !(chartType instanceof CategoryType) ? null : (CategoryType) chartType;

            if (xyType == null)
            {
                xyType = new CategoryType ();
                xyType.setKeySource (new ControlSource ());
                xyType.setValueSource (new ControlSourceList ());
                CategoryUi catUiType = new CategoryUi ();
                catUiType.init ();
                xyType.setCategoryUi (catUiType);

                m_SubPlot.setChartType (xyType);
                // Same defaults for the category case, Column under Column-Category.
                m_SubPlot.setCategory ("Column-Category");
                m_SubPlot.setType ("Column");
            }
        }
    }

    //==============================================================================

    /** Must flip to next page only if the chart definition is complete. */
    public boolean canFlipToNextPage ()
    {
        // Flipping needs both a complete page and a following page.
        return (isPageComplete () && (getNextPage () != null));
    }

    /** Determine whether the page is complete - all error messages must be cleared. */
    public boolean isPageComplete ()
    {
        // Before the first show, the page is never complete.
        if (!m_Initialized) return (false);

        // Ok, reset the error message and complete r\flag.

        setError (null);

        boolean complete = true;

        // Check that a category and a type are selected.

        if (m_CategoryType.getCategory () == null)
        {
            // The category is checked before the type, so at most one reminder is shown.
            setError (Messages.getString ("ChooseChartPage.REMINDER1"));

            complete = false;
        }
        else if (m_CategoryType.getType () == null)
        {
            setError (Messages.getString ("ChooseChartPage.REMINDER2"));

            complete = false;
        }

        // Update and return complete flag.

        m_Wizard.getContainer ().updateMessage ();

        // Each call clears or sets the error and refreshes the container message as a side effect.
        return (complete);
    }
    
    /**
     * The chart type of the sub plot.
     * @return The chart type, or null.
     */
    public com.alvator.chart2.model.ICategoryType getChartType ()
    {
        // This is null until a default chart type has been set up.
        return ((com.alvator.chart2.model.ICategoryType) m_SubPlot.getChartType ());
    }

    //==============================================================================
    
    // +++ Private Implementation Stuff

    static class SubPlotCategoryTypePanel extends CategoryTypeSelectionPanel
    {
        public SubPlotCategoryTypePanel (ICategoryType categoryType, ICategoryTypeRegistry categoryRegistry)
        {
            super (categoryType, categoryRegistry);
        }
    };

    /**
     * DataPage looks this page up by this name.
     */
    static final public String NAME = "ChooseSubChartPage";
    private SubPlotWizard m_ChartSubChartWiz;
    private SubPlot m_SubPlot;    
    
    // +++ Protected Data Members

    /** Category and type accessor. */
    protected ICategoryType m_CategoryType = new CT ();

    /** The category and type registry - the select panel on this page. */
    protected ICategoryTypeRegistry m_CategoryRegistry;

    /** Page has been initialized. */
    protected boolean m_Initialized;

    /** The chart creation panel. */
    protected CategoryTypeSelectionPanel m_CategoryTypeSelectionPanel;

    // +++ Private Classes

    private class CT implements ICategoryType
    {
        // +++ ICategoryType

        public String getCategory ()
        {
            return (m_SubPlot.getCategory ());
        }

        public void setCategory (String category)
        {
            // Each change refreshes the wizard buttons, so completeness is checked again right
            // away.
            m_SubPlot.setCategory (category);

            m_Wizard.getContainer ().updateButtons ();
        }

        public String getType ()
        {
            return (m_SubPlot.getType ());
        }

        public void setType (String type)
        {
            // Same button refresh as setCategory.
            m_SubPlot.setType (type);

            m_Wizard.getContainer ().updateButtons ();
        }
    };
}
