/*
 * Mobile grouping page reusing the columnar one, with the sorting page's name passed in and
 * m_PageType set to the mobile field page.
 */
package com.alvator.wizard.report;

import com.alvator.report2.I18N;

public class MobileSelectGroupLevelPage extends ColumnarSelectGroupingLevelPage {

	public MobileSelectGroupLevelPage() {
		super(NAME, "Columnar Set Field Sorting Page");
		m_PageType = "MobileSelectFieldPage";
		I18N.ERD_MAP.injectObject(null, this, "MobileSelectGroupLevelPage");
	}

	//********************************************************************
	public static final String NAME = "MobileSelectGroupLevelPage";
	
}
