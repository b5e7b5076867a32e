/*
 * Wizard page that edits a Gantt chart through a data tab, a UI tab and title and legend tabs. On
 * each show it first replaces any non-Gantt chart type with an empty GanttTaskType, then refreshes
 * every tab from the wizard, and loads values from the chart until the page is marked initialized.
 * The title and legend tabs write back to the chart when they are exited. applyChanges commits the
 * tab in view before copying the title and legend into the chart.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.GanttTaskUi;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class GanttPage extends TypeSpecificPage implements IFinishPage, IChartProvider {
	public static final String NAME = "Gantt";

	protected GanttPage(String name) {
		super(name);
	}
	
	public GanttPage() {
		super(NAME);
		setTitle(Messages.getString("GanttPage.TITLE"));
	}

	public String getChartTypeName() {
		return Messages.getString("GanttPage.Gantt");
	}
	
	/**
	 * Order matters: init casts the chart type to GanttTaskType, so ensureChartType runs first,
	 * and the combos must hold the schema's columns before init selects stored fields in them.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			IChart chart = getChart();
			ensureChartType(chart);
			updatePanels();
			if (!m_Initialized) {
				init(chart);
			}
		}
		super.setVisible(visible);
	}

	protected  void buildTabs() {
		m_GanttTab = new GanttTab(this);
		m_GanttUiTab = new GanttUiTab();
		addTab(m_GanttTab);
		addTab(m_GanttUiTab);
		// Anonymous subclasses write the tab's value into the chart type at the moment the user
		// leaves the tab.
		m_TitleTab = new TitleTab() {
			public void exited() {
				IChart chart = getChart();
				chart.getChartType().setTitle(m_TitleTab.getTitle());
			}
		};
		addTab(m_TitleTab);
		m_LegendTab = new LegendTab() {
			public void exited() {
				IChart chart = getChart();
				chart.getChartType().setLegend(m_LegendTab.getLegend());
			}
		};
		addTab(m_LegendTab);
		super.buildTabs();
	}
	
	protected void updatePanels() {
		m_GanttTab.updatePanels(m_Wizard);
		m_GanttUiTab.updatePanels(m_Wizard);
		m_TitleTab.updatePanels(m_Wizard);
		m_LegendTab.updatePanels(m_Wizard);
		m_ScriptTab.updatePanels(m_Wizard);
	}
	
	protected void init(IChart chart) {
		m_GanttTab.init(chart);
		m_GanttUiTab.init(chart);
		
		GanttTaskType ganttData = (GanttTaskType) chart.getChartType();
		m_TitleTab.setTitle(ganttData.getTitle());
		Legend legend = ganttData.getLegend();
		m_LegendTab.setLegend(legend);

		super.init(chart);
	}	

	protected void applyChanges(IChart chart) {
		// Exiting the tab in view stores its pending edits, such as the GanttTab field choices,
		// before the chart is read.
		if (m_Current != null) {
			m_Current.exited();
		}
		super.applyChanges(chart);
		GanttTaskType ganttData = (GanttTaskType) chart.getChartType();
		ganttData.setTitle(m_TitleTab.getTitle());
		ganttData.setLegend(m_LegendTab.getLegend());

		super.applyChanges(chart);
	}

	protected void ensureChartType(IChart chart) {
		if (!(chart.getChartType() instanceof GanttTaskType)) {
			// Each role gets an empty source, so GanttTab.init and the title and legend reads find
			// objects rather than nulls on a new chart.
			GanttTaskType ganttTaskType = new GanttTaskType();
			ganttTaskType.setGroup(new ControlSource());
			ganttTaskType.setTask(new ControlSource());
			ganttTaskType.setStart(new ControlSource());
			ganttTaskType.setEnd(new ControlSource());
			ganttTaskType.setPercent(new ControlSource());
			GanttTaskUi ui = new GanttTaskUi();
			ui.init();
			ganttTaskType.setGanttTaskUi(ui);
			chart.setChartType(ganttTaskType);
		}
	}

	protected GanttTab m_GanttTab;
	protected GanttUiTab m_GanttUiTab;
	protected TitleTab m_TitleTab;
	protected LegendTab m_LegendTab;	
}
