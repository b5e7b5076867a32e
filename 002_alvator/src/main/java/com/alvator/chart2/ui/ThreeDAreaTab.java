package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * A tab used to edit the parameters of a 3d area chart.
 */
class ThreeDAreaTab extends ThreeDCategoryTab {
		
	/**
	 * @see ITab#getName()
	 */
	public String getName() {
		return Messages.getString("3DAreaTab.AREA"); //$NON-NLS-1$
	}

	/**
	 * @see ITab#getMessage()
	 */
	public String getMessage() {
		return Messages.getString("3DAreaTab.CHOOSE_AREA_VALUES"); //$NON-NLS-1$
	}

	/**
	 * @see ThreeDCategoryTab#init(IChart)
	 */
	public void init(IChart chart) {
		super.init(chart);
		// The axes come from the category UI that super.init stores, so super.init must run first.
		m_XAxisPanel.setAxis(m_CategoryUi.getXAxis());
		m_YAxisPanel.setAxis(m_CategoryUi.getYAxis());
		m_ZAxisPanel.setAxis(m_CategoryUi.getZAxis());
	}
	
	/**
	 * Saves changes made in this tab.
	 */
	public void exited () {
		// super.exited saves the background and retain flags; the axes then go into the same
		// category UI.
		super.exited();
		m_CategoryUi.setXAxis(m_XAxisPanel.getAxis());
		m_CategoryUi.setYAxis(m_YAxisPanel.getAxis());
		m_CategoryUi.setZAxis(m_ZAxisPanel.getAxis());
	}
}
