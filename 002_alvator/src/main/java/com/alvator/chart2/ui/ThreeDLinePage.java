package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;

/**
 * The wizard page used to configure an line chart.
 */
public class ThreeDLinePage extends ThreeDCategoryPage implements IFinishPage {
	
	/** the page's name */
	public static final String NAME = "3DLine";
	
	/**
	 * Constructor
	 */
	public ThreeDLinePage() {
		super(NAME);
		setTitle(Messages.getString("3DLinePage.LINE_CHART")); //$NON-NLS-1$
	}
	
	/**
	 * @see ThreeDCategoryPage#buildCategoryTabs()
	 */
	protected void buildCategoryTabs () {
		m_LineTab = new ThreeDLineTab();
		addTab(m_LineTab);
	}

	/**
	 * @see ThreeDCategoryPage#updatePanels()
	 */
	protected void updatePanels () {
		super.updatePanels();
		m_LineTab.updatePanels(m_Wizard);
	}

	/**
	 * @see ThreeDCategoryPage#init(IChart)
	 */
	protected void init (IChart chart) {
		// The line tab casts the chart type to Category3dType, which ensureChartType has set
		// before init runs.
		m_LineTab.init(chart);
		super.init(chart);
	}

	/**
	 * @see ThreeDCategoryPage#applyChanges(IChart)
	 */
	protected void applyChanges (IChart chart) {
		// The line tab's edits are saved before the shared data, title and legend tabs are copied.
		m_LineTab.exited();
		super.applyChanges(chart);
	}

	/* private data scope */
	private ThreeDLineTab m_LineTab;
}
