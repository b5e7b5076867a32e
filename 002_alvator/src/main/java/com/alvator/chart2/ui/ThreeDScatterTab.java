package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * A tab used to edit the look and axes of a 3-D scatter chart.
 */
class ThreeDScatterTab extends ThreeDCategoryTab {
	public String getName() {
		return Messages.getString("3DScatterTab.SCATTER"); //$NON-NLS-1$
	}

	public String getMessage() {
		return Messages.getString("3DScatterTab.CHOOSE_SCATTER_VALUES"); //$NON-NLS-1$
	}

	public void init(IChart chart) {
		super.init(chart);
		m_XAxisPanel.setAxis(m_CategoryUi.getXAxis());
		m_YAxisPanel.setAxis(m_CategoryUi.getYAxis());
		m_ZAxisPanel.setAxis(m_CategoryUi.getZAxis());
	}

	public void exited() {
		super.exited();
		m_CategoryUi.setXAxis(m_XAxisPanel.getAxis());
		m_CategoryUi.setYAxis(m_YAxisPanel.getAxis());
		m_CategoryUi.setZAxis(m_ZAxisPanel.getAxis());
	}
}
