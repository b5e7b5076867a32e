/*
 * Tab that binds the composite chart type's category UI to its controls: key and value axes, value
 * settings, inversion, key order, background and gridlines. init copies model values into the
 * panels and exited copies them back. Inversion and key order are stored on the
 * CompositeChartType; the other settings go to the category UI. entered adjusts the controls to
 * the plot type.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.ui.CategoryTab;
import com.alvator.chart2.ui.Messages;
import com.alvator.ui.wizard.IWizard;

public class CompositeAxesValueTab extends CategoryTab {

	/**
	 * The call to init(getCompositeChartUi()) must come before m_CategoryUi is read below. The key
	 * and add-subcategory controls are hidden here.
	 */
	public void init(IChart chart) {

		m_Chart = chart;

		m_CompositeType = (CompositeChartType) chart.getChartType();

		init(m_CompositeType.getCompositeChartUi());

		Axis keyAxis = m_CategoryUi.getKeyAxis();
		Axis valueAxis = m_CategoryUi.getValueAxis();

		m_XAxisPanel.setAxis(keyAxis);
		m_YAxisPanel.setAxis(valueAxis);

		updateAxisTickType();
		m_AxisTickLabelAnglePanel.setAxis(keyAxis);
		m_ValuePanel.setValue(m_CategoryUi.getValue());
		m_Key.setVisible(false);
		m_AddSubCategory.setVisible(false);

		m_ValuePanel.setInverted(m_CompositeType.isInverted());
		m_RetainKeyOrder.setSelected(m_CompositeType.isRetainKeyOrder());
		m_DomainGridlinesVisible.setSelected(m_CategoryUi.isDomainGridlinesVisible());
		m_RangeGridlinesVisible.setSelected(m_CategoryUi.isRangeGridlinesVisible());
	}

	/**
	 * A type such as "Combo-XYPlot" ends in "-XYPlot", which disables inversion and makes domain
	 * tick labels vertical. The default "Combo-CategoryPlot" takes the other branch: inversion
	 * enabled, horizontal ticks.
	 */
	private void updateAxisTickType() {
		if (m_Chart.getType().endsWith("-XYPlot")) { //$NON-NLS-1$
				m_ValuePanel.invertEnabled(false);
				m_AxisTickLabelAnglePanel.setDomainTickVertical(true);
			} else {
				m_ValuePanel.invertEnabled(true);
				m_AxisTickLabelAnglePanel.setDomainTickVertical(false);
			}
	}

	/**
	 * Rechecked on every entry so the controls follow the chart's type as it stands at that
	 * moment.
	 */
	public void entered() {
		updateAxisTickType();
	}

	/**
	 * This relies on init having set m_CompositeType and m_CategoryUi. The tick-angle panel
	 * updates the same axis object that was just stored as the key axis.
	 */
	public void exited() {
		m_CategoryUi.setPlotBackground(m_Background.getColor());

		Axis x = m_XAxisPanel.getAxis();
		Axis y = m_YAxisPanel.getAxis();

		m_CategoryUi.setKeyAxis(x);
		m_CategoryUi.setValueAxis(y);

		m_AxisTickLabelAnglePanel.updateAxis(x);

		m_CategoryUi.setValue(m_ValuePanel.getValue());

		m_CompositeType.setInverted(m_ValuePanel.isInverted());
		m_CompositeType.setRetainKeyOrder(m_RetainKeyOrder.isSelected());
		m_CategoryUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
		m_CategoryUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
	}

	public void updatePanels(IWizard wizard) {
		super.updatePanels(wizard);
	}

	public String getMessage() {
		return Messages.getString("CompositeAxesValueTab.MESSAGE"); //$NON-NLS-1$
	}

	public String getName() {
		return Messages.getString("CompositeAxesValueTab.TITLE"); //$NON-NLS-1$
	}

	private CompositeChartType m_CompositeType;

}
