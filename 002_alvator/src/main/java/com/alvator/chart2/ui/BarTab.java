package com.alvator.chart2.ui;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.IChart;

/**
 * Subclass of {@link CategoryTab} containing content specific to bar-style
 * charts.  See {@link CategoryTab} for more information. 
 */
class BarTab
	extends CategoryTab
{
	/**
	 * Returns this tab's name.
	 */
	public String getName()
	{
	  return Messages.getString("BarTab.BAR");
	}

	/**
	 * Returns the tab's description message.
	 */
	public String getMessage()
	{
		return Messages.getString("BarTab.MESSAGE");
	}

	/**
	 * Initializes the tab according to the property values of the given
	 * chart.
	 */
	public void init(IChart chart)
	{
		super.init(chart);
		Axis xAxis = m_CategoryUi.getKeyAxis();
		Axis yAxis = m_CategoryUi.getValueAxis();
		m_XAxisPanel.setAxis(xAxis);
		m_YAxisPanel.setAxis(yAxis);
		// Requires the key axis and its tick to be non-null, since the angle panel reads the tick
		// directly.
		m_AxisTickLabelAnglePanel.setAxis(xAxis);
		m_ValuePanel.setValue(m_CategoryUi.getValue());
	}

	/**
	 * Applies the local changes to the chart's property values.
	 */
	public void exited()
	{
		super.exited();
		Axis xAxis = m_XAxisPanel.getAxis();
		Axis yAxis = m_YAxisPanel.getAxis();
		m_CategoryUi.setKeyAxis(xAxis);
		m_CategoryUi.setValueAxis(yAxis);
		// getAxis always attaches a new Tick, so the angle and rotation are written onto that tick
		// after the axis is built.
		m_AxisTickLabelAnglePanel.updateAxis(xAxis);
		m_CategoryUi.setValue(m_ValuePanel.getValue());
	}
}
