package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;

/**
 * The wizard page used to configure an area chart.
 */
public class ThreeDAreaPage extends ThreeDCategoryPage implements IFinishPage {
	
	/** the page's name */
	public static final String NAME = "3DArea";
	
	/**
	 * Constructor
	 */
	public ThreeDAreaPage() {
		super(NAME);
		setTitle(Messages.getString("3DAreaPage.TITLE")); //$NON-NLS-1$
	}

	/**
	 * @see ThreeDCategoryPage#buildCategoryTabs()
	 */
	protected void buildCategoryTabs () {
		m_AreaTab = new ThreeDAreaTab();
		addTab(m_AreaTab);
	}
	
	/**
	 * @see ThreeDCategoryPage#updatePanels()
	 */
	protected void updatePanels () {
		super.updatePanels();
		// m_AreaTab is set in buildCategoryTabs; updatePanels relies on the tabs having been built
		// first.
		m_AreaTab.updatePanels(m_Wizard);
	}

	/**
	 * @see ThreeDCategoryPage#init(IChart)
	 */
	protected void init (IChart chart) {
		// The area tab reads its chart type as Category3dType, which ensureChartType has set
		// before init runs.
		m_AreaTab.init(chart);
		super.init(chart);
	}
	
	/**
	 * @see ThreeDCategoryPage#applyChanges(IChart)
	 */
	protected void applyChanges (IChart chart) {
		// The area tab's edits are saved before the shared data, title and legend tabs are copied.
		m_AreaTab.exited();
		super.applyChanges(chart);
	}
	
	/* private data scope */
	private ThreeDAreaTab m_AreaTab;
}
