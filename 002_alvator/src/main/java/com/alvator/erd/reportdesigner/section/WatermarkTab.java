/*
 * Wizard tab that edits a section's watermark through a single SectionField, which is built over
 * the section's current watermark or over a new blank SectionInvocation. On finish, the field is
 * saved, and the section's watermark is set only when it had none, so an existing watermark object
 * is never replaced.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * Watermark panel
 * 
 */
public class WatermarkTab extends TabComponent {

	/** Reference to the report */
	private RawReport m_Report;

	/** Reference to the section */
	private Section m_Section;

	/** Section field */
	private SectionField m_Watermark;

	/**
	 * Constructor
	 * 
	 * @param report
	 *            the report
	 * @param section
	 *            the section
	 */
	public WatermarkTab(RawReport report, Section section) {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_Report = report;
		m_Section = section;

		SectionInvocation watermark = m_Section.getWatermark();

		// A blank invocation lets the field work when the section has no watermark yet; it is
		// attached to the section only in performFinish.
		if (watermark == null) {
			watermark = new SectionInvocation();
		}

		m_Watermark = new SectionField(m_Report, watermark, true);

		add(m_Watermark, BorderLayout.CENTER);
	}

	/**
	 * Return name
	 * 
	 * @return name
	 */
	@Override
	public String getName() {
		return I18N.ERD.getString("WatermarkTab.name");
	}

	@Override
	public String getMessage() {
		return I18N.ERD.getString("WatermarkTab.message");
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
	}

	@Override
	public void performFinish() {
		// Saving first ensures the invocation holds the edited values before it may be attached
		// below.
		m_Watermark.save();

		if (m_Section.getWatermark() == null) {
			m_Section.setWatermark((SectionInvocation) m_Watermark.getSectionInvocation());
		}
	}
}
