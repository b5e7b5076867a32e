/*
 * Title tab for composite charts: the shared TitleTab constructed with 8.
 */
package com.alvator.chart2.composite.ui;

public class TitleTab extends com.alvator.chart2.ui.TitleTab
{
	public TitleTab()
	{
		super(8);
	}
}
