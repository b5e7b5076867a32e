package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * A tab used to edit the parameters of a 3d surface chart.
 */
class ThreeDSurfaceTab extends ThreeDCategoryTab {
		
	/**
	 * Constructor
	 */
	public ThreeDSurfaceTab() {
	}
	
	/**
	 * @see ITab#getName()
	 */
	public String getName() {
		return Messages.getString("3DSurfaceTab.SURFACE"); //$NON-NLS-1$
	}

	/**
	 * @see ITab#getMessage()
	 */
	public String getMessage() {
		return Messages.getString("3DSurfaceTab.CHOOSE_VALUES"); //$NON-NLS-1$
	}

	/**
	 * @see ThreeDCategoryTab#init(IChart)
	 */
	public void init(IChart chart) {
		// The axes come from the category UI that super.init stores, so super.init must run first.
		super.init(chart);
		m_XAxisPanel.setAxis(m_CategoryUi.getXAxis());
		m_YAxisPanel.setAxis(m_CategoryUi.getYAxis());
		m_ZAxisPanel.setAxis(m_CategoryUi.getZAxis());
	}
	
	/**
	 * Saves changes made in this tab.
	 */
	public void exited() {
		super.exited();
		m_CategoryUi.setXAxis(m_XAxisPanel.getAxis());
		m_CategoryUi.setYAxis(m_YAxisPanel.getAxis());
		m_CategoryUi.setZAxis(m_ZAxisPanel.getAxis());
		
	}
	
	/**
	 * @see ThreeDCategoryTab#hasRetain()
	 */
	protected boolean hasRetain() {
		// Surface charts have no retain-order checkboxes. The value is a constant because the base
		// constructor calls this before this class's fields are set.
		return false;
	}
}
