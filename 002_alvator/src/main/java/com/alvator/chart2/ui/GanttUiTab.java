/*
 * Lets the user edit a Gantt chart's plot appearance: background colour, the two axes, and whether
 * domain and range gridlines are drawn. The constructor builds and lays out the widgets once.
 * init(IChart) copies values from the chart's GanttTaskUi into them, updatePanels locks or unlocks
 * them by the wizard's read-only flag, and exited() writes them back to that same GanttTaskUi.
 * init must run before exited, because exited dereferences the model that init stores.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.GanttTaskUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class GanttUiTab
extends TabComponent
{
	public static final String BG_BUTTON = "bg-button";
	public static final String LABELS = "x-name,y-name,bg-name";
	public static final String X_LABEL = "x-label";
	public static final String Y_LABEL = "y-label";
	public static final String GRIDLINES_LABEL = "gridlines-label";
	public static final String DOMAIN_GRIDLINES = "domain-gridlines";
	public static final String RANGE_GRIDLINES = "range-gridlines";

	
	public GanttUiTab()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(m_Layout);
		m_Background = new ColorPanel(Messages.getString("CategoryTab.PLOT_BACKGROUND"));
		m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS"));
		m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS"));
		m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES"));
		m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES"));
		// The layout constraints below name components such as BG_BUTTON, X_LABEL and LABELS that
		// this class never adds itself, so these build prefixes ("bg", "x", "y") and those
		// constants have to stay in step.
		m_Background.build(this, "bg");
		m_XAxisPanel.build(this, "x");
		m_YAxisPanel.build(this, "y");
		add(GRIDLINES_LABEL, new JLabel(Messages.getString("CategoryTab.SHOW_GRIDLINES")));
		add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
		add(RANGE_GRIDLINES, m_RangeGridlinesVisible);
		// The colour button goes at the top, the x and y axis rows beneath it, and the gridline
		// label with both checkboxes below those, centred vertically on the domain checkbox.
		m_Layout.stickTop(BG_BUTTON);
		m_Layout.putRight(BG_BUTTON, LABELS, 10);
		m_Layout.alignBelow(X_LABEL, BG_BUTTON, 3);
		m_Layout.alignBelow(Y_LABEL, X_LABEL);
		m_Layout.stickLeft(GRIDLINES_LABEL);
		m_Layout.alignBelow(DOMAIN_GRIDLINES, Y_LABEL, 5);
		m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES, 2);
		m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
		m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);
	}

	
	public void init(IChart chart)
	{
		m_Chart = chart;
		// The cast assumes the chart's type is a GanttTaskType; any other type throws
		// ClassCastException here.
		init(((GanttTaskType)chart.getChartType()).getGanttTaskUi());
	}
	
	
	protected void init(GanttTaskUi ui)
	{
		m_GanttUi = ui;
		m_Background.setColor(m_GanttUi.getPlotBackground());
		// The key axis is shown in the Y panel and the value axis in the X panel; exited() writes
		// them back with the same pairing.
		Axis yAxis = m_GanttUi.getKeyAxis();
		Axis xAxis = m_GanttUi.getValueAxis();
		m_YAxisPanel.setAxis(yAxis);
		m_XAxisPanel.setAxis(xAxis);
		m_DomainGridlinesVisible.setSelected(ui.isDomainGridlinesVisible());
		m_RangeGridlinesVisible.setSelected(ui.isRangeGridlinesVisible());
	}

	
	public void updatePanels(IWizard parent)
	{
		boolean enabled = !parent.isReadOnly();
		m_Background.setEnabled(enabled);
		m_XAxisPanel.setEnabled(enabled);
		m_YAxisPanel.setEnabled(enabled);
		m_DomainGridlinesVisible.setEnabled(enabled);
		m_RangeGridlinesVisible.setEnabled(enabled);
	}

	
	@Override
	public String getName()
	{
		return Messages.getString("GanttUiTab.TITLE");
	}


	/**
	 * Nothing is saved here; the model is updated each time the tab is left, in exited().
	 */
	@Override
	public void performFinish()
	{
	}


	@Override
	public String getMessage()
	{
		return Messages.getString("GanttUiTab.MESSAGE");
	}


	@Override
	public void exited()
	{
		super.exited();
		m_GanttUi.setPlotBackground(m_Background.getColor());
		Axis yAxis = m_YAxisPanel.getAxis();
		Axis xAxis = m_XAxisPanel.getAxis();
		m_GanttUi.setKeyAxis(yAxis);
		m_GanttUi.setValueAxis(xAxis);
		m_GanttUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
		m_GanttUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
	}


	protected ArchLayout m_Layout = new ArchLayout();
	protected ColorPanel m_Background;
	protected AxisPanel m_XAxisPanel;
	protected AxisPanel m_YAxisPanel;
	protected IChart m_Chart;
	protected GanttTaskUi m_GanttUi;
	protected JCheckBox m_DomainGridlinesVisible;
	protected JCheckBox m_RangeGridlinesVisible;
}
