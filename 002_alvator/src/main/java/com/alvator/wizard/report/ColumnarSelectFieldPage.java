/*
 * Columnar report field selection page reusing StandardReportPage, passing the grouping level
 * page's name as second argument.
 */
package com.alvator.wizard.report;

import com.alvator.report2.I18N;

public class ColumnarSelectFieldPage extends StandardReportPage
{
	public static final String NAME = "Columnar Select Field";

	public ColumnarSelectFieldPage()
	{
		super(NAME, "Columnar Group Level Selection Page");
		I18N.ERD_MAP.injectObject(null, this, "ColumnarSelectFieldPage");
	}
}
