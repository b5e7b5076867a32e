/*
 * Tab that edits a PolarUi's plot background and radial axis. init must run first: it stores the
 * PolarUi of the chart's PolarType, and exited writes the widget values back into that same
 * object. If the chart type is replaced after init, exited still writes to the earlier PolarUi.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.PolarType;
import com.alvator.chart2.model.PolarUi;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;

class PolarTab extends TabComponent
{
	public PolarTab()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(m_Layout);
		m_Background = new ColorPanel(Messages.getString("PolarTab.PLOT_BACKGROUND"));
		m_AxisPanel = new AxisPanel(Messages.getString("PolarTab.RADIAL_AXIS"));
		m_Background.build(this, "bg");
		m_AxisPanel.build(this, "radial");
		m_Layout.stickTop("bg-button");
		m_Layout.putRight("bg-button", "radial-name,bg-name", 10);
		// Only the radial label is placed below the colour button; the names come from the build
		// prefixes bg and radial.
		m_Layout.alignBelow("radial-label", "bg-button", 5);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
	}

	public String getName()
	{
		return Messages.getString("PolarTab.POLAR");
	}

	public String getMessage()
	{
		return Messages.getString("PolarTab.MESSAGE");
	}

	public void init(IChart chart)
	{
		// Requires the chart type to be a PolarType, or this cast throws ClassCastException.
		m_PolarUi = ((PolarType)chart.getChartType()).getPolarUi();
		m_Background.setColor(m_PolarUi.getPlotBackground());
		m_AxisPanel.setAxis(m_PolarUi.getAxis());
	}

	public void exited()
	{
		// Before init has run, m_PolarUi is null and this line throws NullPointerException.
		m_PolarUi.setPlotBackground(m_Background.getColor());
		m_PolarUi.setAxis(m_AxisPanel.getAxis());
	}

	public void updatePanels(IWizard wizard)
	{
		boolean enabled = !wizard.isReadOnly();

		m_Background.setEnabled(enabled);

		m_AxisPanel.setEnabled(enabled);
	}

	public void performFinish() {}

	private ArchLayout m_Layout = new ArchLayout();

	private ColorPanel m_Background;
	private AxisPanel m_AxisPanel;
	
	private PolarUi m_PolarUi;
}
