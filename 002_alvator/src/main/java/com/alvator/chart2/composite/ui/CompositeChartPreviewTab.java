/*
 * Preview tab for the composite chart. On entry it takes the chart model from the choose page and
 * the raw chart from the wizard, then renders them through a CompositeChartRenderer into m_Chart.
 * If rendering fails, the tab keeps the exception's message to display instead of a chart.
 * Entering also registers the tab with the shared tooltip manager.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.ui.PreviewTab;
import com.alvator.erd.reportdesigner.renderer.CompositeChartRenderer;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.wizard.chart.CompositeChartWizard;

import javax.swing.ToolTipManager;

public class CompositeChartPreviewTab extends PreviewTab {

	public void entered() {
		ToolTipManager.sharedInstance().registerComponent(this);
		ChooseCompositeChartPage cPage = (ChooseCompositeChartPage) m_Wizard.getPage(ChooseCompositeChartPage.NAME);
		IChart chart = cPage.getChart();
		CompositeChartWizard wizardEx = (CompositeChartWizard) m_Wizard;
		CompositeChart rawChart = wizardEx.getRawChart();
		// The default message is restored before each render, so an earlier error text does not
		// survive a successful one.
		m_Message = MESSAGE;
		renderer((com.alvator.chart2.model.CompositeChart) chart, rawChart);
	}

	/**
	 * A new renderer is created on every call; on success m_Chart holds the rendered result.
	 */
	public void renderer(com.alvator.chart2.model.CompositeChart chart, CompositeChart rawChart) {
		CompositeChartRenderer renderer = new CompositeChartRenderer();
		try {
			// On ChartException a warning is logged, m_Chart is cleared and the error is shown.
			m_Chart = renderer.getChart(chart, rawChart);
		} catch (ChartException cex) {
			m_Log.warn("Chart error:" + cex.getMessage());//$NON-NLS-1$
			m_Chart = null;
			m_Message = cex.getMessage();
		}
	}

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(CompositeChartPreviewTab.class);

}
