package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;

/**
 * The wizard page used to configure an surface chart.
 */
public class ThreeDSurfacePage extends ThreeDCategoryPage implements IFinishPage {
	
	/** the page's name */
	public static final String NAME = "3DSurface";
	
	/**
	 * Constructor
	 */
	public ThreeDSurfacePage() {
		super(NAME);
		setTitle(Messages.getString("3DSurfacePage.SURFACE_CHART")); //$NON-NLS-1$
	}

	/**
	 * @see ThreeDCategoryPage#buildTabs()
	 */
	protected void buildTabs() {
		// The data tabs exist only after super.buildTabs, so the numeric flags must be set after
		// this call.
		super.buildTabs();
		
		// x and z are both numeric in a surface chart
		m_XTab.setShowNumeric(true);
		m_ZTab.setShowNumeric(true);
	}

	
	/**
	 * @see ThreeDCategoryPage#buildCategoryTabs()
	 */
	protected void buildCategoryTabs () {
		m_SurfaceTab = new ThreeDSurfaceTab();
		addTab(m_SurfaceTab);
	}

	/**
	 * @see ThreeDCategoryPage#updatePanels()
	 */
	protected void updatePanels () {
		super.updatePanels();
		m_SurfaceTab.updatePanels(m_Wizard);
	}

	/**
	 * @see ThreeDCategoryPage#init(IChart)
	 */
	protected void init (IChart chart) {
		// The surface tab casts the chart type to Category3dType, which ensureChartType has set
		// before init runs.
		m_SurfaceTab.init(chart);
		super.init(chart);
	}

	/**
	 * @see ThreeDCategoryPage#applyChanges(IChart)
	 */
	protected void applyChanges (IChart chart) {
		// The surface tab's edits are saved before the shared data, title and legend tabs are
		// copied.
		m_SurfaceTab.exited();
		super.applyChanges(chart);
	}

	/* private data scope */
	private ThreeDSurfaceTab m_SurfaceTab;
}
