package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;

/**
 * Page for editing bar-style charts.  See {@link CategoryPage} for most
 * of the implementation.
 */
public class BarPage
	extends CategoryPage
{
	public static final String NAME = "Bar";

	private BarTab m_BarTab;

	/**
	 * Creates a new <code>BarPage</code>.
	 */
	public BarPage()
	{
		super(NAME);
		setTitle(Messages.getString("BarPage.TITLE"));
	}

	protected void buildCategoryTabs()
	{
		m_BarTab = new BarTab();
		addTab(m_BarTab);
	}

	protected void updatePanels()
	{
		super.updatePanels();
		m_BarTab.updatePanels(m_Wizard);
	}

	protected void init(IChart chart)
	{
		m_BarTab.init(chart);
		super.init(chart);
	}

	protected void applyChanges(IChart chart)
	{
		// The tab writes its axes and value back into the category settings first, so the page's
		// own apply sees the edits.
		m_BarTab.exited();
		super.applyChanges(chart);
	}
}
