/*
 * Edits options for interactive output: a read-only flag plus one checkbox per report parameter in
 * a scrollable, titled panel. setWizard builds the controls, creates one checkbox per parameter,
 * then restores their states from any existing details for this MIME type. doFinish builds a fresh
 * RenderDetails holding ReadOnly and an "Allow_" entry set to "Yes" for each checked parameter. It
 * adds that entry to the report and always marks the report dirty.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NBypass;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class InteractivePage extends RelativeLayoutWizardPage implements IFinishPage, IRenderPage
	{
	/************************************* MEMBER DATA ************************************/
	
	private RawReport m_Report;

	private JCheckBox m_ReadOnly;
	private JPanel m_ParamPanel;
	private JCheckBox[] m_Params;

	/************************************** PUBLIC ****************************************/

	public InteractivePage()
		{
		super("IML", null);
		}
	
	public String getMimeType()
		{
		return MIME_TYPE;
		}
	
	/************************************* WIZARD PAGE ************************************/
	
	public void setWizard(IWizard wizard)
		{
		super.setWizard(wizard);
		
		m_Report = ((RendererWizard)wizard).getReport();
		
		m_ReadOnly = SwingFactory.newCheckBox("read-only");
		
		m_ParamPanel = new JPanel();
		m_ParamPanel.setLayout(new BoxLayout(m_ParamPanel, BoxLayout.Y_AXIS));

		// The parameter checkboxes sit in a vertical box inside a scroll pane, so a long parameter
		// list scrolls instead of stretching the page.
		JPanel paramContainer = new JPanel(new BorderLayout());
		paramContainer.setBorder(new TitledBorder(new JLabel(I18N.REPORT_UI.getString("InteractivePage.interactive-parameter"))));
		paramContainer.add(new JScrollPane(m_ParamPanel));

		m_Component.add("read-only", m_ReadOnly);
		m_Component.add("params", paramContainer);

		m_Layout.stickLeft("read-only");
		m_Layout.stickTop("read-only");

		// The read-only checkbox is pinned to the top-left corner. The parameter panel fills the
		// rest of the page, 5 pixels below it.
		m_Layout.putBelow("params", "read-only", 5);
		m_Layout.stickLeft ("params");
		m_Layout.stickRight("params");
		m_Layout.stickBottom("params");

		// Checkboxes must exist before the restore loop below and before doFinish, since both
		// iterate m_Params.
		populateParams();

		RenderDetails details = m_Report.getRenderDetails(MIME_TYPE);
		if (details != null)
			{
			// ReadOnly is restored by an exact match on "Yes", while the parameter flags use
			// details.isSet.
			m_ReadOnly.setSelected("Yes".equals(details.getParameterValue(READ_ONLY)));
			for (int i = 0; i < m_Params.length; i++)
				{
				// The checkbox name holds the parameter key, so a parameter keyed "Region" maps to
				// the setting "Allow_Region".
				String key = m_Params[i].getName();
				m_Params[i].setSelected(details.isSet(ALLOW_PREFIX + key));
				}
			}

		I18N.REPORT_UI_MAP.injectObject(null, this, "InteractivePage");
		I18N.REPORT_UI_MAP.injectComponents("InteractivePage.", m_Component);
		}
	
	public boolean isPageComplete()
		{
		return true;
		}
	
	/************************************* PROTECTED **************************************/
	
	public void doFinish()
		{
		// A new object is built each time rather than editing the stored one. Unchecked parameters
		// get no "Allow_" entry at all instead of "No".
		RenderDetails element = new RenderDetails();
		element.setMimeType(MIME_TYPE);
		element.setParameterValue(READ_ONLY, (m_ReadOnly.isSelected() ? "Yes" : "No"));
		
		for (int i = 0; i < m_Params.length; i++)
			{
			if (m_Params[i].isSelected())
				{
				element.setParameterValue(ALLOW_PREFIX + m_Params[i].getName(), "Yes");
				}
			}

		m_Report.addRenderDetails(element);
		
		// The report is marked dirty unconditionally, even if nothing changed.
		m_Report.setDirty(true);
		}

	protected void populateParams()
		{
		int paramCt = m_Report.getParameterCount();
		m_Params = new JCheckBox[paramCt];
		for (int i = 0; i < paramCt; i++)
			{
			String paramDesc = m_Report.getParameter(i).getKey();
			// Setting the name to the key is what lets the restore loop and doFinish rebuild the
			// "Allow_" setting name.
			m_Params[i] = I18NBypass.newCheckBox(paramDesc);
			m_Params[i].setName(paramDesc);
			m_ParamPanel.add(m_Params[i]);
			}
		}
	
	/***************************************** DATA ***************************************/
	
	private static final String READ_ONLY = "ReadOnly";
	private static final String ALLOW_PREFIX = "Allow_";
	
	private static final String MIME_TYPE = "application/x-rml-interactive";
	}
