package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;

/**
 * Page for editing area-style charts.  See {@link CategoryPage} for most
 * of the implementation.
 */
public class AreaPage
	extends CategoryPage
	implements IFinishPage
{
	public static final String NAME = "Area";

	private AreaTab m_AreaTab;

	/**
	 * Creates a new <code>AreaPage</code>.
	 */
	public AreaPage()
	{
		super(NAME);
		setTitle(Messages.getString("AreaPage.TITLE"));
	}

	protected void buildCategoryTabs()
	{
		m_AreaTab = new AreaTab();
		addTab(m_AreaTab);
	}

	protected void updatePanels()
	{
		super.updatePanels();
		m_AreaTab.updatePanels(m_Wizard);
	}

	protected void init(IChart chart)
	{
		// The tab is loaded from the chart before the page's own init runs.
		m_AreaTab.init(chart);
		super.init(chart);
	}

	protected void applyChanges(IChart chart)
	{
		// The tab writes its axes and value back into the category settings first, so the page's
		// own apply sees the edits.
		m_AreaTab.exited();
		super.applyChanges(chart);
	}
}
