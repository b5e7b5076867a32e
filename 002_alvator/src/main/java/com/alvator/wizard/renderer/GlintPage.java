/*
 * A wizard page for Glint output that shows no controls. On finish it makes sure the report holds
 * render details for the Glint MIME type and sets the Tree parameter to "No". It marks the report
 * dirty only when the helper reports that the stored value changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.wizard.IWizard;

public class GlintPage extends RelativeLayoutWizardPage implements IRenderPage
	{
	/************************************* MEMBER DATA ************************************/
	
	private RawReport m_Report;
	
	/*************************************** PUBLIC ***************************************/
	
	public GlintPage()
		{
		super("Glint", null);
		}
	
	public String getMimeType()
		{
		return MIME_TYPE;
		}
	
	/************************************ WIZARD PAGE *************************************/
	
	public void setWizard(IWizard wizard)
		{
		super.setWizard(wizard);
		
		// The cast requires the hosting wizard to be a RendererWizard, or a ClassCastException is
		// thrown. doFinish reads the stored report, so setWizard must run before it.
		m_Report = ((RendererWizard)wizard).getReport();
			
		I18N.REPORT_UI_MAP.injectObject(null, this, "GlintPage");
		}

	public boolean isPageComplete()
		{
		return true;
		}
	
	/************************************** PROTECTED *************************************/
	
	public void doFinish()
		{
		RenderDetails details = m_Report.getRenderDetails(MIME_TYPE);
		// A report with no Glint entry gets a new one holding only the MIME type, so the Tree
		// setting below has somewhere to be stored.
		if (details == null)
			{
			details = new RenderDetails();
			details.setMimeType(MIME_TYPE);
			m_Report.addRenderDetails(details);
			}
		
		// The helper's boolean result decides the dirty flag, so finishing twice without changes
		// leaves the report clean.
		if (RenderDetailsUtil.setRenderDetails(details,TREE,"No"))
			{
			m_Report.setDirty(true);
			}
		}
	
	/***************************************** DATA ***************************************/
	
	private static final String MIME_TYPE = "application/x-glint";
	
	private static final String TREE = "Tree";
	}
