/*
 * Field selection page for mobile reports, built on StandardReportPage with the group level page's
 * name passed in.
 */
package com.alvator.wizard.report;

import com.alvator.report2.I18N;

public class MobileSelectFieldPage extends StandardReportPage {

	public MobileSelectFieldPage() {
		super(NAME, "MobileSelectGroupLevelPage");
		I18N.ERD_MAP.injectObject(null, this, "MobileSelectFieldPage");
	}

	//********************************************************************
	public static final String NAME = "MobileSelectFieldPage";
}
