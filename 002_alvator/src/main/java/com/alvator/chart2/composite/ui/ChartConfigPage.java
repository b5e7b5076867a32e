/*
 * Wizard page where the user edits the composite chart's title, legend, axes and values, and
 * script, and previews the result. The chart itself is owned by the ChooseCompositeChartPage and
 * is fetched through getChart. The page fills its tabs from the chart lazily, the first time it
 * becomes visible. Each tab writes its part back when it is exited. applyChanges flushes every tab
 * into the CompositeChartType at once.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.Title;
import com.alvator.chart2.ui.IPreviewTab;
import com.alvator.chart2.ui.LegendPaintTab;
import com.alvator.chart2.ui.LegendTab;
import com.alvator.chart2.ui.Messages;
import com.alvator.chart2.ui.ScriptTab;
import com.alvator.chart2.ui.TypeSpecificPage;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.util.ClassUtil;

public class ChartConfigPage extends TypeSpecificPage implements IFinishPage {

	public static String NAME = "Config"; //$NON-NLS-1$

	public ChartConfigPage() {
		super(NAME);
		setTitle(Messages.getString("ChartConfigPage.TITLE")); //$NON-NLS-1$
		setMessage(Messages.getString("ChartConfigPage.MESSAGE")); //$NON-NLS-1$
	}

	/**
	 * The tabs must already exist when this runs. Both legend tabs get the same Legend object from
	 * the chart type, so edits in either act on one shared instance. Tab setup comes before
	 * super.init and updatePanels.
	 */
	protected void init(IChart chart) {

		Title title = chart.getChartType().getTitle();
		m_TitleTab.setTitle(title);

		Legend legend = chart.getChartType().getLegend();
		m_LegendTab.setLegend(legend);
		m_LegendPaintTab.setLegend(legend);

		m_CompositeAxesValueTab.init(chart);

		super.init(chart);
		updatePanels();
	}

	/**
	 * Setup waits until the page is first shown because the chart comes from the choose page,
	 * which only builds it on its own first display.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			IChart chart = getChart();
			if (!m_Initialized) {
				init(chart);
			}
		}
		super.setVisible(visible);
	}

	protected void buildTabs() {

		// On leaving the tab, the title it holds replaces the chart type's title.
		m_TitleTab = new TitleTab() {
			public void exited() {
				CompositeChart chart = (CompositeChart) ChartConfigPage.this.getChart();
				chart.getChartType().setTitle(m_TitleTab.getTitle());
			}
		};
		addTab(m_TitleTab);

		m_LegendTab = new LegendTab() {
			public void exited() {
				CompositeChart chart = (CompositeChart) ChartConfigPage.this.getChart();
				chart.getChartType().setLegend(m_LegendTab.getLegend());
			}
		};
		addTab(m_LegendTab);

		// Unlike the legend tab, this tab does not replace the legend. It writes its paint
		// settings onto whatever legend the chart type holds at that moment.
		m_LegendPaintTab = new LegendPaintTab() {
			public void exited() {
				CompositeChart chart = (CompositeChart) ChartConfigPage.this.getChart();
				m_LegendPaintTab.updateLegend(chart.getChartType().getLegend());
			}
		};
		addTab(m_LegendPaintTab);

		m_CompositeAxesValueTab = new CompositeAxesValueTab();
		addTab(m_CompositeAxesValueTab);

		m_ScriptTab = new ScriptTab(this);
		addTab(m_ScriptTab);

		// The preview tab is created by class name, and it is added only when an instance comes
		// back, so the page works without it.
		m_PreviewTab = (IPreviewTab) ClassUtil.newInstance("com.alvator.chart2.composite.ui.CompositeChartPreviewTab"); //$NON-NLS-1$
		if (m_PreviewTab != null) {
			m_PreviewTab.setWizard(m_Wizard);
			addTab(m_PreviewTab);
		}
	}
	
	/**
	 * Left empty because the choose page creates the chart type, either on its first display or in
	 * doFinish.
	 */
	protected void ensureChartType(IChart chart) {
		//nothing
	}

	/**
	 * The chart is looked up on every call; this page keeps no reference of its own.
	 */
	public IChart getChart() {
		ChooseCompositeChartPage page = (ChooseCompositeChartPage) m_Wizard.getPage(ChooseCompositeChartPage.NAME);
		return page.getChart();
	}

	public void updatePanels() {

		m_TitleTab.updatePanels(m_Wizard);
		m_LegendTab.updatePanels(m_Wizard);
		m_LegendPaintTab.updatePanels(m_Wizard);
		m_ScriptTab.updatePanels(m_Wizard);

		m_CompositeAxesValueTab.updatePanels(m_Wizard);
	}

	/**
	 * Nothing is written before init has run. The open tab is exited first so its pending edits
	 * land in the model. Then every tab is copied explicitly, because tabs that were never exited
	 * would otherwise be lost. setLegend must come before updateLegend, so that the paint settings
	 * go onto the legend that was just stored.
	 */
	protected void applyChanges(IChart chart) {
		if (m_Initialized) {
			if (m_Current != null) {
				m_Current.exited();
			}

			CompositeChartType chartType = (CompositeChartType) chart.getChartType();

			chartType.setTitle(m_TitleTab.getTitle());
			chartType.setLegend(m_LegendTab.getLegend());
			m_LegendPaintTab.updateLegend(chartType.getLegend());
			m_CompositeAxesValueTab.exited();
			super.applyChanges(chart);
		}
	}

	/**
	 * Assigned in buildTabs and null until then; init, updatePanels and applyChanges all
	 * dereference them.
	 */
	private TitleTab m_TitleTab;
	private LegendTab m_LegendTab;
	private LegendPaintTab m_LegendPaintTab;
	private CompositeAxesValueTab m_CompositeAxesValueTab;

}
