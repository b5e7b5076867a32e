/*
 * Field selection page for mailing labels, built on StandardReportPage with the size page's name
 * passed in.
 */
package com.alvator.wizard.report;

import com.alvator.report2.I18N;

public class MailingLabelFieldPage extends StandardReportPage {

	public MailingLabelFieldPage() {
		super(NAME, "MailingLabelSizePage");
		I18N.ERD_MAP.injectObject(null, this, "MailingLabelFieldPage");
	}

	//********************************************************************
	public static final String NAME = "Mailing Label Select Field";
}
