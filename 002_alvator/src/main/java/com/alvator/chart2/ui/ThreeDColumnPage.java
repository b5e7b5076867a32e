package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;

/**
 * The wizard page used to configure an column chart.
 */
public class ThreeDColumnPage extends ThreeDCategoryPage implements IFinishPage {
	
	/** the page's name */
	public static final String NAME = "3DColumn";
	
	/**
	 * Constructor
	 */
	public ThreeDColumnPage() {
		// The page name is passed before the title is set.
		super(NAME);
		setTitle(Messages.getString("3DColumnPage.COLUMN_CHART")); //$NON-NLS-1$
	}

	/**
	 * @see ThreeDCategoryPage#buildCategoryTabs()
	 */
	protected void buildCategoryTabs () {
		m_ColumnTab = new ThreeDColumnTab();
		addTab(m_ColumnTab);
	}

	/**
	 * @see ThreeDCategoryPage#updatePanels()
	 */
	protected void updatePanels () {
		super.updatePanels();
		m_ColumnTab.updatePanels(m_Wizard);
	}

	/**
	 * @see ThreeDCategoryPage#init(IChart)
	 */
	protected void init (IChart chart) {
		// The column tab casts the chart type to Category3dType, which ensureChartType has set
		// before init runs.
		m_ColumnTab.init(chart);
		super.init(chart);
	}

	/**
	 * @see ThreeDCategoryPage#applyChanges(IChart)
	 */
	protected void applyChanges (IChart chart) {
		// The column tab's edits are saved before the shared data, title and legend tabs are
		// copied.
		m_ColumnTab.exited();
		super.applyChanges(chart);
	}

	/* private data scope */
	private ThreeDColumnTab m_ColumnTab;
}
