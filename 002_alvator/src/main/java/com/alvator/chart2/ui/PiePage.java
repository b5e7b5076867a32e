/*
 * Wizard page for pie charts that keeps a PieType model in step with its tabs. When the page is
 * shown it first makes sure the chart holds a PieType, creating a default one if not, and then
 * refreshes each tab's enabled state. On the first showing only, it copies the model's key, value,
 * title and legend into the tabs. The data, title and legend tabs write their part back to the
 * PieType in exited, and applyChanges repeats those writes so the model is complete at finish. The
 * value data is stored as a list but edited here only as its first entry.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.Legend;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PieUi;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;

public class PiePage extends TypeSpecificPage implements IFinishPage, IChartProvider
{
	public static final String NAME = "Pie";

	public PiePage()
	{
		super(NAME);
		setTitle(Messages.getString("PiePage.TITLE"));
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			IChart chart = getChart();
			// This must run before the PieType cast below, or a chart of another type would throw
			// ClassCastException.
			ensureChartType(chart);
			updatePanels();
			// The flag stops each later showing of the page from overwriting what the user has
			// already edited in the tabs.
			if (!m_Initialized)
			{
				init(chart);
				PieType type = (PieType)chart.getChartType();
				m_KeyTab.setControlSource(type.getKeySource());
				// Only the first value source is shown, and a null or empty list gives a blank
				// ControlSource.
				m_ValueTab.setControlSource(getControlSource(type.getValueSource()));
				m_TitleTab.setTitle(type.getTitle());
				m_LegendTab.setLegend(type.getLegend());
				m_LegendPaintTab.setLegend(type.getLegend());
				m_Initialized = true;
			}
		}
		super.setVisible(visible);
	}

	protected void updatePanels()
	{
		m_KeyTab.updatePanels(m_Wizard);
		m_ValueTab.updatePanels(m_Wizard);
		m_PieTab.updatePanels(m_Wizard);
		m_TitleTab.updatePanels(m_Wizard);
		m_LegendTab.updatePanels(m_Wizard);
		m_ScriptTab.updatePanels(m_Wizard);
		m_LegendPaintTab.updatePanels(m_Wizard);
	}

	protected void buildTabs()
	{
		// Each anonymous exited() writes the tab's current selection into the chart's PieType, so
		// leaving a tab commits its edits.
		m_KeyTab = new DataTab(Messages.getString("PiePage.KEY"), 5, false)
		{
			public void exited()
			{
				PieType type = (PieType)PiePage.this.getChart().getChartType();
				type.setKeySource(getControlSource());
			}
		};
		addTab(m_KeyTab);

		m_ValueTab = new DataTab(Messages.getString("PiePage.VALUE"), 135, true)
		{
			public void exited()
			{
				PieType type = (PieType)PiePage.this.getChart().getChartType();
				ControlSourceList csl = new ControlSourceList();
				csl.addControlSource(getControlSource());
				// A new one-entry list replaces the whole value list, which drops any further
				// entries the model held.
				type.setValueSource(csl);
			}
		};
		addTab(m_ValueTab);

		m_PieTab = new PieTab(this);
		addTab(m_PieTab);

		m_TitleTab = new TitleTab()
		{
			public void exited()
			{
				ChartType type = PiePage.this.getChart().getChartType();
				type.setTitle(m_TitleTab.getTitle());
			}
		};
		addTab(m_TitleTab);

		m_LegendTab = new LegendTab()
		{
			public void exited()
			{
				ChartType ct = PiePage.this.getChart().getChartType();
				Legend legend = m_LegendTab.getLegend();

				ct.setLegend(legend);
				// The paint tab is refreshed with the edited legend so the two legend tabs agree.
				m_LegendPaintTab.updateLegend(legend);
			}
		};
		addTab(m_LegendTab);

		m_LegendPaintTab = new LegendPaintTab()
		{
			public void exited()
			{
				ChartType ct = PiePage.this.getChart().getChartType();
				m_LegendPaintTab.updateLegend(ct.getLegend());
			}
		};
		addTab(m_LegendPaintTab);

		// The base-class tabs are built after the six pie-specific ones.
		super.buildTabs();
	}

	protected void applyChanges(IChart chart)
	{
		// make sure changes to the last tab are applied
		if (m_Current!=null)
		{
			m_Current.exited();
		}

		PieType type = (PieType)chart.getChartType();
		type.setKeySource(m_KeyTab.getControlSource());
		// This setControlSource only wraps the value source in a one-entry list and does not touch
		// any tab.
		type.setValueSource(setControlSource(m_ValueTab.getControlSource()));
		type.setTitle(m_TitleTab.getTitle());
		Legend legend = m_LegendTab.getLegend();
		type.setLegend(legend);
		m_LegendPaintTab.updateLegend(legend);
		super.applyChanges(chart);
	}

	private ControlSource initData()
	{
		ControlSource cs = new ControlSource();
		cs.setType("Field");
		return cs;
	}

	private ControlSourceList initValueData()
	{
		return setControlSource(initData());
	}
	
	private ControlSource getControlSource(ControlSourceList csl)
	{
		if ((csl==null) || (csl.getControlSourceCount()<=0))
		{
			return new ControlSource();
		}
		return csl.getControlSource(0);
	}

	private ControlSourceList setControlSource(ControlSource cs)
	{
		ControlSourceList csl = new ControlSourceList();
		csl.addControlSource(cs);
		return csl;
	}

	protected void ensureChartType(IChart chart)
	{
		// Any other type, or null, is replaced. An existing PieType is left as it is, so its
		// settings survive.
		if (!(chart.getChartType() instanceof PieType))
		{
			PieType type = new PieType();
			// The defaults are a Field-typed key source and a value list holding one Field-typed
			// source, with nothing else set.
			type.setKeySource(initData());
			type.setValueSource(initValueData());
			PieUi ui = new PieUi();
			ui.init();
			type.setPieUi(ui);
			chart.setChartType(type);
		}
	}

	private DataTab m_KeyTab;
	private DataTab m_ValueTab;
	private PieTab m_PieTab;
	TitleTab m_TitleTab;
	LegendTab m_LegendTab;
	private LegendPaintTab m_LegendPaintTab;
}
