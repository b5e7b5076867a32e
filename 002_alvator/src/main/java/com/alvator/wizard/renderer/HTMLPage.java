/*
 * A wizard page with a single "skip headers" checkbox for HTML output. setWizard builds the
 * checkbox and loads its state from the report's text/html render details. doFinish writes the
 * state back as "Yes" or "No", marking the report dirty only when the value changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;

public class HTMLPage extends RelativeLayoutWizardPage implements IRenderPage
	{
	/************************************* MEMBER DATA ************************************/
	
	private RawReport m_Report;
	
	private JCheckBox m_SkipHeaders;
	
	/*************************************** PUBLIC ***************************************/
	
	public HTMLPage()
		{
		super("HTML", null);
		}
	
	public String getMimeType()
		{
		return MIME_TYPE;
		}
	
	/************************************ WIZARD PAGE *************************************/
	
	public void setWizard(IWizard wizard)
		{
		super.setWizard(wizard);
		
		// The cast requires a RendererWizard, and the report stored here is read again by
		// doFinish.
		m_Report = ((RendererWizard)wizard).getReport();
		
		m_SkipHeaders = SwingFactory.newCheckBox("skip");
		
		// Defaults
		boolean skip = false;
		
		// With no stored HTML details the checkbox keeps its unchecked default.
		RenderDetails details = m_Report.getRenderDetails(MIME_TYPE);
		if (details != null)
			{
			skip = details.isSet(SKIP_HEADERS);
			}
		m_SkipHeaders.setSelected(skip);
		
		// The component name "skip" passed to newCheckBox is the key that the layout calls and
		// text injection use to find this checkbox.
		m_Component.add(m_SkipHeaders);
		
		stickTop("skip");
		stickLeft("skip");
		
		// Object injection uses the bare page key, while component injection uses the "HTMLPage."
		// prefix plus each component name.
		I18N.REPORT_UI_MAP.injectObject(null, this, "HTMLPage");
		I18N.REPORT_UI_MAP.injectComponents("HTMLPage.", m_Component);
		}

	public boolean isPageComplete()
		{
		return true;
		}
	
	/************************************** PROTECTED *************************************/
	
	public void doFinish()
		{
		RenderDetails details = m_Report.getRenderDetails(MIME_TYPE);
		// A details entry is created and added even when the value then turns out unchanged, so
		// finishing always leaves a text/html entry on the report.
		if (details == null)
			{
			details = new RenderDetails();
			details.setMimeType(MIME_TYPE);
			m_Report.addRenderDetails(details);
			}
		
		boolean dirty = false;
		// Writing "Yes" or "No" keeps the value readable by details.isSet when the page is shown
		// again.
		dirty |= RenderDetailsUtil.setRenderDetails(details, SKIP_HEADERS, (m_SkipHeaders.isSelected() ? "Yes" : "No")); 
		if (dirty)
			{
			m_Report.setDirty(true);
			}
		}
	
	/***************************************** DATA ***************************************/
	
	private static final String SKIP_HEADERS = "SkipHeaders";
	
	private static final String MIME_TYPE = "text/html";
	}
