/*
 * Columnar sorting page reused for mobile, reading fields from the mobile group level page and
 * always complete.
 */
package com.alvator.wizard.report;

public class MobileSetFieldSortingPage extends ColumnarSetFieldSortingPage {

	public MobileSetFieldSortingPage() {
		super("MobileSetFieldSortingPage", null);
		m_PrevPage = MobileSelectGroupLevelPage.NAME;
	}
	public boolean isPageComplete() {
		return true;
	}
}
