/*
 * Wizard page for a report's XML rendering options: an XSLT text, whether that XSLT is applied,
 * the output encoding, and paged and indented flags. setWizard builds the controls and fills them
 * from the report's "text/xml" render details. When those details are absent it uses UTF-8 and
 * unchecked boxes. It then lays the controls out and links XSLT edits to checkEnabled. doFinish
 * writes the controls back into the same render details, creating them if needed. setWizard must
 * run before doFinish or checkEnabled, because it creates every field they read.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.Encoding;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class XMLPage
	extends RelativeLayoutWizardPage
	implements IRenderPage
	{
	/**
	 * Constructor.
	 */
	public XMLPage()
		{
		super("XML", null);
		}
	
	/**
	 * Method getMimeType().
	 * 
	 * @return String
	 */
	@Override
	public String getMimeType()
		{
		return "text/xml";
		}

	/**
	 * Method setWizard().
	 * 
	 * @param wizard
	 */
	@Override
	public void setWizard(final IWizard wizard)
		{
		super.setWizard(wizard);
		// The wizard must be a RendererWizard; any other IWizard makes this cast throw
		// ClassCastException.
		m_Report = ((RendererWizard) wizard).getReport();
		m_XSLT = SwingFactory.newTextField("xslt");
		m_XSLTEnabled = SwingFactory.newCheckBox("xslt-enabled");
		m_Encoding = SwingFactory.newComboBox("encoding", Encoding.getAllNames());
		new Encoding.ComboBoxListener(m_Encoding);
		// The combo box is made editable before the saved encoding is selected below, because an
		// editable JComboBox also accepts a value that is not in its list.
		m_Encoding.setEditable(true);
		m_Paged = SwingFactory.newCheckBox("paged");
		m_Indented = SwingFactory.newCheckBox("indented");
		// These defaults stay in effect when there are no render details or no Encoding parameter.
		String encoding = "UTF-8";
		boolean paged = false;
		boolean indented = false;
		RenderDetails renderDetails = m_Report.getRenderDetails("text/xml");
		if (renderDetails != null)
			{
			m_XSLT.setText(renderDetails.getParameterValue("XSLT"));
			// Flags are read with isSet; doFinish stores them as "Yes" or "No".
			m_XSLTEnabled.setSelected(renderDetails.isSet("XSLTEnabled"));
			Parameter parameter = renderDetails.getParameter("Encoding");
			if (parameter != null)
				{
				encoding = parameter.getValue();
				}
			paged = renderDetails.isSet("Paged");
			indented = renderDetails.isSet("Indented");
			}
		m_Encoding.setSelectedItem(encoding);
		m_Paged.setSelected(paged);
		m_Indented.setSelected(indented);
		m_Component.add(SwingFactory.newLabel("xslt-label"));
		m_Component.add(m_XSLT);
		m_Component.add(m_XSLTEnabled);
		m_Component.add(SwingFactory.newLabel("encoding-label"));
		m_Component.add(m_Encoding);
		m_Component.add(m_Paged);
		m_Component.add(m_Indented);
		// The layout calls find controls by the names given to SwingFactory above, so renaming a
		// control means changing these strings too.
		stickTop("xslt");
		vCenter("xslt-label", "xslt");
		vCenter("xslt-enabled", "xslt");
		stickLeft("xslt-label");
		stickRight("xslt-enabled");
		putRight("xslt", "xslt-label,encoding-label", 10);
		putLeft("xslt", "xslt-enabled");
		alignBelow("encoding", "xslt", 10);
		vCenter("encoding-label", "encoding");
		stickLeft("encoding-label");
		stickRight("encoding");
		alignBelow("indented", "encoding");
		alignBelow("paged", "indented");
		// Localised text is injected only after every control is added, so the components exist to
		// receive it.
		I18N.REPORT_UI_MAP.injectObject(null, this, "XMLPage");
		I18N.REPORT_UI_MAP.injectComponents("XMLPage.", m_Component);
		// One CodeBlock calls checkEnabled on every edit of the XSLT text and every change of its
		// checkbox.
		CodeBlock codeBlock = new CodeBlock(this, "checkEnabled");
		m_XSLT.getDocument().addDocumentListener(codeBlock);
		m_XSLTEnabled.addItemListener(codeBlock);
		// An initial call is needed so the enabled states match the values just loaded.
		checkEnabled();
		}

	/**
	 * Method isPageComplete().
	 * 
	 * @return boolean - true if page is complete
	 */
	@Override public boolean isPageComplete()
		{
		return true;
		}

	/**
	 * Method doFinish().
	 */
	@Override
	public void doFinish()
		{
		RenderDetails renderDetails = m_Report.getRenderDetails("text/xml");
		if (renderDetails == null)
			{
			renderDetails = new RenderDetails();
			renderDetails.setMimeType("text/xml");
			m_Report.addRenderDetails(renderDetails);
			}
		// Each setRenderDetails call reports whether it changed a value. The non-short-circuit |=
		// still runs the later calls once an earlier one returns true, so all five values are
		// always written.
		boolean isDirty = false;
		isDirty |= RenderDetailsUtil.setRenderDetails(renderDetails, "XSLT", m_XSLT.getText());
		isDirty |=
			RenderDetailsUtil.setRenderDetails(renderDetails, "XSLTEnabled", m_XSLTEnabled.isSelected()
				? "Yes" : "No");
		isDirty |=
			RenderDetailsUtil.setRenderDetails(renderDetails, "Encoding",
				(String) m_Encoding.getSelectedItem());
		isDirty |=
			RenderDetailsUtil.setRenderDetails(renderDetails, "Paged", m_Paged.isSelected() ? "Yes"
				: "No");
		isDirty |=
			RenderDetailsUtil.setRenderDetails(renderDetails, "Indented", m_Indented.isSelected() ? "Yes"
				: "No");
		if (isDirty)
			{
			m_Report.setDirty(true);
			}
		}

	/**
	 * Method checkEnabled().
	 */
	public void checkEnabled()
		{
		// With empty XSLT text the checkbox is cleared and disabled, so "XSLTEnabled" is saved as
		// "Yes" only alongside non-empty XSLT.
		if (StringUtil.isEmpty(m_XSLT.getText()))
			{
			m_XSLTEnabled.setSelected(false);
			m_XSLTEnabled.setEnabled(false);
			}
		else
			{
			m_XSLTEnabled.setEnabled(true);
			}
		// While the XSLT is applied, encoding and indentation are disabled; Paged stays editable.
		// For example, text "a.xsl" with the box ticked disables both controls.
		boolean enabled = !m_XSLTEnabled.isSelected();
		m_Encoding.setEnabled(enabled);
		m_Indented.setEnabled(enabled);
		}

	/**
	 * The report comes from the wizard in setWizard and is the one doFinish updates and marks
	 * dirty.
	 */
	private RawReport m_Report;
	private JComboBox m_Encoding;
	private JCheckBox m_Paged;
	private JCheckBox m_Indented;
	private JTextField m_XSLT;
	private JCheckBox m_XSLTEnabled;
	}
