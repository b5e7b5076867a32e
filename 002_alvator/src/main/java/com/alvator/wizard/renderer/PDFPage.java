/*
 * Edits a report's PDF render details on a wizard page made of two checkboxes and three inner
 * panels: image output, encryption and permission flags. setWizard takes the report from the
 * RendererWizard before building the panels, because each panel's constructor reads the report's
 * PDF details to seed its controls. doFinish creates the PDF entry if needed and lets this page,
 * each panel and the page registered as "PDF2" write into it. It marks the report dirty only if
 * any of them reports a change. Every on/off option is stored as "Yes" or "No".
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class PDFPage extends RelativeLayoutWizardPage implements IRenderPage
{
	/**
	 * These names are shared by setWizard, which reads them with isSet, and by doFinish, which
	 * writes them, so both sides use the same key.
	 */
	private static final String RENDER_TEXT_API = "RenderTextAPI";
	private static final String BLANK_PAGE_ON_EMPTY = "BlankPageOnEmptyFile";

	public static final String NAME = "PDF";

	/**
	 * This array is parallel with ENCRYPT_IDS. The key at each index labels the id at the same
	 * index, so "Encrypt.40" labels the stored id "40 bits", and order and length must match.
	 */
	private static final String ENCRYPT_KEYS[] = {
		"Encrypt.128",
		"Encrypt.40",
	};
	private static final String ENCRYPT_IDS[] = {
		"128 bits",
		"40 bits",
	};

	private RawReport m_Report;

	private JCheckBox m_RenderTextAPI;
	private JCheckBox m_BlankPageOnEmptyFile;
	private AsImagePanel m_AsImagePanel;
	private EncryptionPanel m_EncryptionPanel;
	private FlagsPanel m_FlagsPanel;

	public PDFPage()
	{
		// "PDF2" is the same page id that doFinish later looks up and casts to PDFPage2.
		super(NAME, "PDF2");
	}

	public String getMimeType()
	{
		return ("application/pdf");
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		m_Report = ((RendererWizard) wizard).getReport();

		m_RenderTextAPI = SwingFactory.newCheckBox("glyph");
		m_BlankPageOnEmptyFile = SwingFactory.newCheckBox("blank");
		// The panels are built only after m_Report is assigned, because their constructors read
		// it.
		m_AsImagePanel = new AsImagePanel();
		m_EncryptionPanel = new EncryptionPanel();
		m_FlagsPanel = new FlagsPanel();

		m_Component.add(m_RenderTextAPI);
		m_Component.add(m_BlankPageOnEmptyFile);
		m_Component.add(m_AsImagePanel);
		m_Component.add(m_EncryptionPanel);
		m_Component.add(m_FlagsPanel);

		stickTop("glyph");
		stickLeft("glyph");
		putBelow("blank", "glyph");
		stickLeft("blank");

		putBelow("as-image-panel", "blank");
		stickLeft("as-image-panel");
		// The image panel's right edge stays 10 pixels left of the flags panel, which is pinned to
		// the top right corner.
		putLeft("as-image-panel", "flags-panel", -10);

		stickTop("flags-panel");
		stickRight("flags-panel");

		putBelow("encryption-panel", "as-image-panel", 10);
		stickLeft("encryption-panel");
		// The encryption panel takes the image panel's width, so the two left-hand panels line up.
		setWidth("encryption-panel", "as-image-panel");

		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (null != rd) {
			// With stored details, each box reflects its parameter. Without them, the blank-page
			// box stays unchecked and the text API box depends on the check below.
			m_RenderTextAPI.setSelected(rd.isSet(RENDER_TEXT_API));
			m_BlankPageOnEmptyFile.setSelected(rd.isSet(BLANK_PAGE_ON_EMPTY));
		} else {
			// Default to the text API when java.util.concurrent is available
			if (null != Package.getPackage("java.util.concurrent")) {
				m_RenderTextAPI.setSelected(true);
			}
		}

		I18N.REPORT_UI_MAP.injectObject(null, this, "PDFPage");
		I18N.REPORT_UI_MAP.injectComponents("PDFPage.", m_Component);
	}

	public boolean isPageComplete()
	{
		return(true);
	}

	public void doFinish()
	{
		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (null == rd) {
			rd = new RenderDetails();
			rd.setMimeType(getMimeType());
			m_Report.addRenderDetails(rd);
		}
		boolean changed = false;
		// The |= operator never short-circuits, so every writer below runs, including the three
		// panels and the PDF2 page.
		changed |= RenderDetailsUtil.setRenderDetails(rd, RENDER_TEXT_API,
				(m_RenderTextAPI.isSelected()) ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, BLANK_PAGE_ON_EMPTY,
				(m_BlankPageOnEmptyFile.isSelected()) ? "Yes" : "No");
		changed |= m_AsImagePanel.performFinish(rd);
		changed |= m_EncryptionPanel.performFinish(rd);
		changed |= m_FlagsPanel.performFinish(rd);
		// This requires the wizard to hold a page with id "PDF2" that is a PDFPage2. That page
		// writes its own parameters into the same details object.
		PDFPage2 lp = (PDFPage2) m_Wizard.getPage("PDF2");
		changed |= lp.performFinish(rd);
		if (changed) {
			m_Report.setDirty(true);
		}
	}

	/**
	 * Builds a panel border whose title label is localised right away with the page's "PDFPage."
	 * prefix, the same prefix setWizard uses for the page's components.
	 */
	protected Border buildTitledBorder(String titleKey)
	{
		JLabel label = SwingFactory.newLabel(titleKey);

		I18N.REPORT_UI_MAP.injectComponents("PDFPage.", label);

		return new TitledBorder(label);
	}

	/**
	 * Holds the render-as-image option, its DPI text and a greyscale option. Greyscale is enabled
	 * only while render-as-image is ticked, and the DPI field stays enabled.
	 */
	public class AsImagePanel extends JPanel
	{
		private ArchLayout m_MyLayout;

		private JCheckBox m_RenderAsImage;
		private JTextField m_RenderAsImageDPI;
		private JCheckBox m_Greyscale;

		public AsImagePanel()
		{
			setName("as-image-panel");
			m_MyLayout = new ArchLayout();
			setLayout(m_MyLayout);
			setBorder(buildTitledBorder("border-format"));

			m_RenderAsImage = SwingFactory.newCheckBox("as-image");
			// The listener names checkEnabled as a string, so the method must keep exactly that
			// name.
			m_RenderAsImage.addItemListener(new CodeBlock(this, "checkEnabled"));
			m_RenderAsImageDPI = SwingFactory.newTextField("dpi", 5);
			m_Greyscale = SwingFactory.newCheckBox("grey");
			add(m_RenderAsImage);
			add(SwingFactory.newLabel("label"));
			add(m_RenderAsImageDPI);
			add(m_Greyscale);

			m_MyLayout.stickTop("as-image");
			m_MyLayout.stickLeft("as-image");

			m_MyLayout.vCenter("label", "dpi");
			m_MyLayout.stickLeft("label");
			m_MyLayout.putBelow("dpi", "as-image");
			m_MyLayout.putRight("dpi", "label", 10);

			m_MyLayout.vCenter("grey", "as-image");
			m_MyLayout.putRight("grey", "as-image", 10);

			RenderDetails rd = m_Report.getRenderDetails(getMimeType());
			if (null != rd) {
				m_RenderAsImage.setSelected(rd.isSet("RenderAsImage"));
				m_RenderAsImageDPI.setText(rd.getParameterValue("RenderAsImageDPI"));
				m_Greyscale.setSelected(rd.isSet("Greyscale"));
			}

			// Runs once after loading, so greyscale's enabled state matches the stored
			// render-as-image value before any click.
			checkEnabled();
		}

		public void checkEnabled()
		{
			boolean on = m_RenderAsImage.isSelected();
			m_Greyscale.setEnabled(on);
		}

		/**
		 * Writes the three values into rd and returns true if any write reported a change. The DPI
		 * text is stored exactly as typed.
		 */
		protected boolean performFinish(RenderDetails rd)
		{
			boolean changed = false;
			changed |= RenderDetailsUtil.setRenderDetails(rd, "RenderAsImage",
					(m_RenderAsImage.isSelected()) ? "Yes" : "No");
			changed |= RenderDetailsUtil.setRenderDetails(rd, "RenderAsImageDPI", m_RenderAsImageDPI.getText());
			changed |= RenderDetailsUtil.setRenderDetails(rd, "Greyscale",
					(m_Greyscale.isSelected()) ? "Yes" : "No");
			return changed;
		}
	}

	/**
	 * Holds the encryption toggle, owner and user password texts, and the strength choice, seeded
	 * from the report when PDF details exist.
	 */
	private class EncryptionPanel extends JPanel
	{
		private ArchLayout m_MyLayout;

		private JCheckBox m_Encryption;
		private JTextField m_OwnerPassword;
		private JTextField m_UserPassword;
		private I18NComboBox m_EncryptionStrength;

		public EncryptionPanel()
		{
			setName("encryption-panel");
			m_MyLayout = new ArchLayout();
			setLayout(m_MyLayout);
			setBorder(buildTitledBorder("border-encryption"));

			m_Encryption = SwingFactory.newCheckBox("encryption");
			m_OwnerPassword = SwingFactory.newTextField("owner");
			m_UserPassword = SwingFactory.newTextField("user");
			m_EncryptionStrength = SwingFactory.newI18NComboBox("encrypt",
					I18NComboBox.buildNames(ENCRYPT_IDS, com.alvator.report2.I18N.ERD, ENCRYPT_KEYS));
			add(m_Encryption);
			add(SwingFactory.newLabel("owner-label"));
			add(m_OwnerPassword);
			add(SwingFactory.newLabel("user-label"));
			add(m_UserPassword);
			add(SwingFactory.newLabel("encrypt-label"));
			add(m_EncryptionStrength);

			m_MyLayout.stickLeft("owner-label");
			m_MyLayout.vCenter("owner-label", "owner");

			m_MyLayout.stickLeft("user-label");
			m_MyLayout.vCenter("user-label", "user");
			m_MyLayout.stickLeft("encrypt-label");
			m_MyLayout.vCenter("encrypt-label", "encrypt");

			m_MyLayout.stickTop("encryption");
			m_MyLayout.stickLeft("encryption");
			// The three fields start 10 pixels right of the widest label and each stretches to the
			// panel's right edge.
			m_MyLayout.putRight("owner", "owner-label,user-label,encrypt-label", 10);
			m_MyLayout.putBelow("owner", "encryption");
			m_MyLayout.alignBelow("user", "owner");
			m_MyLayout.alignBelow("encrypt", "user");

			m_MyLayout.stickRight("owner");
			m_MyLayout.stickRight("user");
			m_MyLayout.stickRight("encrypt");

			// Initialize from report file
			RenderDetails rd = m_Report.getRenderDetails(getMimeType());
			if (null != rd) {
				Parameter parm = rd.getParameter("Encryption");
				if (null != parm) {
					// Only the exact string "Yes" ticks this box. The value is compared directly
					// here, while the other options in this file are read through isSet.
					m_Encryption.setSelected("Yes".equals(parm.getValue()));
				}
				parm = rd.getParameter("OwnerPassword");
				if (null != parm) {
					m_OwnerPassword.setText(parm.getValue());
				}
				parm = rd.getParameter("UserPassword");
				if (null != parm) {
					m_UserPassword.setText(parm.getValue());
				}
				// Each of the four parameters is applied only if present, so a missing one leaves
				// its control in its initial state.
				parm = rd.getParameter("EncryptionStrength");
				if (null != parm) {
					m_EncryptionStrength.setSelectedId(parm.getValue());
				}
			}
		}

		protected boolean performFinish(RenderDetails rd)
		{
			boolean changed = false;
			changed |= RenderDetailsUtil.setRenderDetails(rd, "Encryption",
					(m_Encryption.isSelected()) ? "Yes" : "No");
			changed |= RenderDetailsUtil.setRenderDetails(rd, "OwnerPassword", m_OwnerPassword.getText());
			changed |= RenderDetailsUtil.setRenderDetails(rd, "UserPassword", m_UserPassword.getText());
			// The stored strength is the selected id, such as "128 bits", not its localised label.
			changed |= RenderDetailsUtil.setRenderDetails(rd, "EncryptionStrength", m_EncryptionStrength.getSelectedId());
			return changed;
		}
	}

	/**
	 * Holds the eight permission checkboxes. Each maps to one parameter, read with isSet and
	 * written back as "Yes" or "No".
	 */
	private class FlagsPanel extends JPanel
	{
		private JCheckBox m_AllowModifyContents;
		private JCheckBox m_AllowPrinting;
		private JCheckBox m_AllowCopy;
		private JCheckBox m_AllowModifyAnnotations;
		private JCheckBox m_AllowFillIn;
		private JCheckBox m_AllowScreenReaders;
		private JCheckBox m_AllowAssembly;
		private JCheckBox m_AllowDegradedPrinting;

		public FlagsPanel()
		{
			setName("flags-panel");
			// The eight rows in one column match the eight boxes. With a ninth box, GridLayout
			// would compute (9+8-1)/8 = 2 columns.
			setLayout(new GridLayout(8, 1));
			setBorder(buildTitledBorder("border-flags"));

			m_AllowModifyContents = SwingFactory.newCheckBox("flags-modify-contents");
			m_AllowPrinting = SwingFactory.newCheckBox("flags-printing");
			m_AllowCopy = SwingFactory.newCheckBox("flags-copy");
			m_AllowModifyAnnotations = SwingFactory.newCheckBox("flags-modify-annotations");
			m_AllowFillIn = SwingFactory.newCheckBox("flags-fill-in");
			m_AllowScreenReaders = SwingFactory.newCheckBox("flags-screen-readers");
			m_AllowAssembly = SwingFactory.newCheckBox("flags-assembly");
			m_AllowDegradedPrinting = SwingFactory.newCheckBox("flags-degraded-printing");

			add(m_AllowModifyContents);
			add(m_AllowPrinting);
			add(m_AllowCopy);
			add(m_AllowModifyAnnotations);
			add(m_AllowFillIn);
			add(m_AllowScreenReaders);
			add(m_AllowAssembly);
			add(m_AllowDegradedPrinting);

			RenderDetails rd = m_Report.getRenderDetails(getMimeType());
			if (null != rd) {
				// These parameter names must match the list in performFinish, or a flag would be
				// read and written under different keys.
				getParameter(rd, "AllowModifyContents", m_AllowModifyContents);
				getParameter(rd, "AllowPrinting", m_AllowPrinting);
				getParameter(rd, "AllowCopy", m_AllowCopy);
				getParameter(rd, "AllowModifyAnnotations", m_AllowModifyAnnotations);
				getParameter(rd, "AllowFillIn", m_AllowFillIn);
				getParameter(rd, "AllowScreenReaders", m_AllowScreenReaders);
				getParameter(rd, "AllowAssembly", m_AllowAssembly);
				getParameter(rd, "AllowDegradedPrinting", m_AllowDegradedPrinting);
			}
		}

		protected boolean performFinish(RenderDetails rd)
		{
			boolean changed = false;
			changed |= setParameter(rd, "AllowModifyContents", m_AllowModifyContents);
			changed |= setParameter(rd, "AllowPrinting", m_AllowPrinting);
			changed |= setParameter(rd, "AllowCopy", m_AllowCopy);
			changed |= setParameter(rd, "AllowModifyAnnotations", m_AllowModifyAnnotations);
			changed |= setParameter(rd, "AllowFillIn", m_AllowFillIn);
			changed |= setParameter(rd, "AllowScreenReaders", m_AllowScreenReaders);
			changed |= setParameter(rd, "AllowAssembly", m_AllowAssembly);
			changed |= setParameter(rd, "AllowDegradedPrinting", m_AllowDegradedPrinting);
			return changed;
		}

		private void getParameter(RenderDetails rd, String name, JCheckBox cb)
		{
			cb.setSelected(rd.isSet(name));
		}

		private boolean setParameter(RenderDetails rd, String name, JCheckBox cb)
		{
			// The return value is RenderDetailsUtil's change flag, which performFinish ORs
			// together for all eight flags.
			return RenderDetailsUtil.setRenderDetails(rd, name, (cb.isSelected()) ? "Yes" : "No");
		}
	}
}
