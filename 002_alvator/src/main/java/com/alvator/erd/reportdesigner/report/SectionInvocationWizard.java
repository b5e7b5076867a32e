/*
 * Edits an existing section invocation of a report, or adds a new one, through a wizard with a
 * single page. The constructor stores the report and invocation, and then builds the page. The
 * page puts a SectionField and an enabled checkbox onto its component. On finish, the page writes
 * the field values and the checkbox state into the invocation and appends the invocation to the
 * report's sequence steps if it is not already there. The wizard then marks the report dirty.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.erd.reportdesigner.section.SectionField;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;

import javax.swing.JCheckBox;

public class SectionInvocationWizard extends Wizard {

	/*===========================================================================================
	Constructors
	===========================================================================================*/

	public SectionInvocationWizard(RawReport report, SectionInvocation si) {
		super(I18N.ERD.getString("SectionInvocationWizard.title"));
		m_Report = report;
		m_SectionInvocation = si;
		// PageOne's constructor reads m_Report and m_SectionInvocation, so both must be assigned
		// before the page is created.
		m_PageOne = new PageOne();
		m_Pages.add(m_PageOne);
	}

	/*===========================================================================================
	Implementation of methods declared by Wizard
	===========================================================================================*/

	public boolean performFinish() {
		m_PageOne.performFinish();
		// Runs after the page has written its changes, so the report is flagged as modified only
		// once the invocation is updated.
		m_Report.setDirty(true);
		return true;
	}

	/*===========================================================================================
	Inner Classes
	===========================================================================================*/

	private class PageOne extends RelativeLayoutWizardPage {

		public PageOne() {
			super("Section Sequence",null);
			// The invocation already being in the report's step list is what tells an edit apart
			// from an add; the same test decides at finish whether to append it.
			setTitle(m_Report.getSequenceStepList().contains(m_SectionInvocation) ? 
				I18N.ERD.getString("SectionInvocationWizard.title.edit") :
				I18N.ERD.getString("SectionInvocationWizard.title.add"));
			setMessage(I18N.ERD.getString("SectionInvocationWizard.message"));
			// The setWizard override below builds all of the page's components, so this call is
			// where the section field and checkbox come into being.
			setWizard(SectionInvocationWizard.this);
		}
		
		public void setWizard(IWizard wizard) {
			super.setWizard(wizard);
			
			// Uses the two-argument SectionField constructor, so no empty section entry is
			// offered.
			m_SectionField = new SectionField(m_Report,m_SectionInvocation);
			m_Component.add("section",m_SectionField);
			m_Component.add(m_Enabled = SwingFactory.newCheckBox("UI.enabled"));
			m_Enabled.setSelected(m_SectionInvocation.isEnabled());
			
			m_Layout.stickTop("section");
			m_Layout.stickLeft("section");
			m_Layout.stickRight("section");
			
			m_Layout.putBelow("UI.enabled","section",5);
			m_Layout.hCenter("UI.enabled");
			
			I18N.ERD_MAP.injectComponents("SectionInvocationWizard.",m_Component);
			}
			
		public boolean isPageComplete() {
			boolean complete = true;
			// The page never reports an error and can always be finished.
			setError(null);
			return complete;
		}

		protected void performFinish() {
			m_SectionField.save();
			m_SectionInvocation.setEnabled(m_Enabled.isSelected());
			// Prevents appending the same invocation a second time when an existing step is being
			// edited.
			if (!m_Report.getSequenceStepList().contains(m_SectionInvocation)) {
				m_Report.addSequenceStep(m_SectionInvocation);
			}
		}

		private SectionField m_SectionField;
		private JCheckBox m_Enabled;

	}

	/*===========================================================================================
	Fields
	===========================================================================================*/

	RawReport m_Report;
	SectionInvocation m_SectionInvocation;
	private PageOne m_PageOne;

}
