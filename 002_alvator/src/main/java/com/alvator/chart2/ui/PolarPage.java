/*
 * Wizard page for polar charts built on the shared category page, adding one PolarTab for the plot
 * background and the radial axis. Before use it makes sure the chart holds a PolarType. When
 * another type is replaced, the new one starts with an empty key source, an empty value list and
 * an initialised PolarUi.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PolarType;
import com.alvator.chart2.model.PolarUi;
import com.alvator.report2.raw.model.ControlSource;

public class PolarPage extends CategoryPage implements IChartProvider
{
	public static final String NAME = "Polar";

	public PolarPage()
	{
		super(NAME);
		setTitle(Messages.getString("PolarPage.TITLE"));
	}

	protected void buildTabs()
	{
		super.buildTabs();
		// This is set only after the base tabs are built, and the page message is refreshed
		// afterwards.
		setDataTabShowNumeric(true);
		updateMessage();
	}

	protected void buildCategoryTabs()
	{
		m_PolarTab = new PolarTab();
		addTab(m_PolarTab);
	}

	protected void updatePanels()
	{
		super.updatePanels();
		m_PolarTab.updatePanels(m_Wizard);
	}

	protected void init(IChart chart)
	{
		super.init(chart);
		// The tab reads the chart's PolarType here, so ensureChartType must already have given the
		// chart that type.
		m_PolarTab.init(chart);
	}

	protected void applyChanges(IChart chart)
	{
		// The polar tab is committed first, so its PolarUi changes are in the model before the
		// base class applies the rest.
		m_PolarTab.exited();
		super.applyChanges(chart);
	}

	protected void ensureChartType(IChart chart)
	{
		if (!(chart.getChartType() instanceof PolarType))
		{
			PolarType type = new PolarType();
			type.setKeySource(new ControlSource());
			type.setValueSource(new ControlSourceList());
			PolarUi ui = new PolarUi();
			ui.init();
			type.setPolarUi(ui);
			chart.setChartType(type);
		}
	}

	public boolean hasIntervalMarker()
	{
		return false;
	}

	private PolarTab m_PolarTab;
}
