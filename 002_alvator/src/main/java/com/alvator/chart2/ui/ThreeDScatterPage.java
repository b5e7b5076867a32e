package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;

/**
 * The wizard page used to configure a 3-D scatter chart (type "3D-Scatter"): a point per value
 * over the x and z categories.
 */
public class ThreeDScatterPage extends ThreeDCategoryPage implements IFinishPage {
	/** the page's name */
	public static final String NAME = "3DScatter";

	public ThreeDScatterPage() {
		super(NAME);
		setTitle(Messages.getString("3DScatterPage.SCATTER_CHART")); //$NON-NLS-1$
	}

	protected void buildCategoryTabs() {
		m_ScatterTab = new ThreeDScatterTab();
		addTab(m_ScatterTab);
	}

	protected void updatePanels() {
		super.updatePanels();
		m_ScatterTab.updatePanels(m_Wizard);
	}

	protected void init(IChart chart) {
		m_ScatterTab.init(chart);
		super.init(chart);
	}

	protected void applyChanges(IChart chart) {
		m_ScatterTab.exited();
		super.applyChanges(chart);
	}

	private ThreeDScatterTab m_ScatterTab;
}
