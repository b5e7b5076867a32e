/*
 * Category tab for line charts. init loads the key axis into the X-axis and tick-angle panels, the
 * value axis into the Y-axis panel, and the value setting; exited writes them back to
 * m_CategoryUi.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.IChart;

class LineTab extends CategoryTab {

	public String getName() {
		return Messages.getString("LineTab.LINE"); //$NON-NLS-1$
	}
	
	public String getMessage() {
		return Messages.getString("LineTab.MESSAGE"); //$NON-NLS-1$
	}
	
	public void init(IChart ui) {
		super.init(ui);
		
		Axis keyAxis = m_CategoryUi.getKeyAxis();
		Axis valueAxis = m_CategoryUi.getValueAxis();

		m_XAxisPanel.setAxis(keyAxis);
		m_YAxisPanel.setAxis(valueAxis);

		m_AxisTickLabelAnglePanel.setAxis(keyAxis);

		m_ValuePanel.setValue(m_CategoryUi.getValue());
	}
	
	public void exited() {
		super.exited();
		Axis xAxis = m_XAxisPanel.getAxis();
		Axis yAxis = m_YAxisPanel.getAxis();

		m_CategoryUi.setKeyAxis(xAxis);
		m_CategoryUi.setValueAxis(yAxis);
		
		// The angle is applied to the X-axis object that was just set as the key axis.
		m_AxisTickLabelAnglePanel.updateAxis(xAxis);
		
		m_CategoryUi.setValue(m_ValuePanel.getValue());
	}
}
