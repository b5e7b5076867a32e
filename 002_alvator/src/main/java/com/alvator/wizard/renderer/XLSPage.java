/*
 * Wizard page for legacy Excel output. setWizard builds four mutually exclusive modes (streamed,
 * sectioned, paged, tree), Snap and force-numbers-as-text check boxes and a digits-only multiplier
 * field, then fills them from the report's render details for the XLS MIME type. doFinish copies
 * the controls back into those details, creating them if needed, and marks the report dirty when
 * any write returns true. setWizard must run before doFinish, since it sets m_Report and the
 * controls.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StrBuffer;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class XLSPage extends RelativeLayoutWizardPage implements IRenderPage {

	public XLSPage() {
		super("XLS", null);
	}

	/**
	 * Parameter key and fallback value for the multiplier; both are public, static and non-final.
	 */
	public static String MULTIPLIER = "Multiplier";
	public static int DEFAULT_MULTIPLIER = 46;

	@Override
	public String getMimeType() {
		return "application/vnd.ms-excel";
	}

	private RawReport m_Report;
	private final static String STREAMED = "Streamed";
	private final static String SECTIONED = "Sectioned";
	private final static String PAGED = "Paged";
	private final static String TREE = "Tree";
	private JRadioButton m_Streamed;
	private JRadioButton m_Sectioned;
	private JRadioButton m_Paged;
	private JRadioButton m_Tree;
	private JCheckBox m_Snap;
	private JCheckBox m_ForceNumbersAsText;
	private JTextField m_Multiplier;

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		m_Report = ((RendererWizard)wizard).getReport();

		// component
		m_Streamed = SwingFactory.newRadioButton("streamed");
		m_Sectioned = SwingFactory.newRadioButton("sectioned");
		m_Paged = SwingFactory.newRadioButton("paged");
		m_Tree = SwingFactory.newRadioButton("tree");

		// The group lets at most one mode be selected; selecting one clears whichever was selected
		// before.
		ButtonGroup rbg = new ButtonGroup();
		rbg.add(m_Streamed);
		rbg.add(m_Sectioned);
		rbg.add(m_Paged);
		rbg.add(m_Tree);

		m_Component.add(m_Streamed); // streamed
		m_Component.add(m_Sectioned); // sectioned
		m_Component.add(m_Paged); // paged
		m_Component.add(m_Tree); // tree

		stickTop("streamed");
		stickLeft("streamed");
		alignBelow("sectioned", "streamed");
		alignBelow("paged", "sectioned");
		alignBelow("tree", "paged");

		// component
		m_Snap = SwingFactory.newCheckBox("snap");

		m_Component.add(m_Snap);
		putBelow("snap", "tree");
		stickLeft("snap");

		m_ForceNumbersAsText = SwingFactory.newCheckBox("force");

		m_Component.add(m_ForceNumbersAsText);
		putBelow("force", "snap");
		stickLeft("force");

		// multiplier
		m_Multiplier = new JTextField(10);
		m_Multiplier.setDocument(new NumberDoc());
		JPanel mPanel = new JPanel();
		mPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel multiplierLbl = new JLabel("Multiplier");
		multiplierLbl.setName("multiplier-lbl");
		mPanel.add(multiplierLbl);
		mPanel.add(m_Multiplier);
		// The panel is added under the explicit key "multiplier", which the two layout calls below
		// use to place it.
		m_Component.add("multiplier", mPanel);
		stickLeft("multiplier");
		putBelow("multiplier", "force");

		// Used only when the report has no XLS details: Paged is selected and the multiplier field
		// is left empty, not set to DEFAULT_MULTIPLIER.
		boolean streamed = false;
		boolean sectioned = false;
		boolean paged = true;
		boolean tree = false;
		boolean snap = false;
		boolean forceNumbersAsText = false;
		String multiplier = null;

		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (rd != null) {
			streamed = rd.isSet(STREAMED);
			sectioned = rd.isSet(SECTIONED);
			paged = rd.isSet(PAGED);
			tree = rd.isSet(TREE);
			snap = rd.isSet("Snap");
			forceNumbersAsText = rd.isSet("ForceNumbersAsText");
			// The fallback of 46 applies only when details exist but hold no Multiplier value.
			multiplier = rd.getParameterValue(MULTIPLIER, String.valueOf(DEFAULT_MULTIPLIER));
		}

		// Modes are set one at a time, so if several are set in the details the group keeps the
		// last one set to true, and if none is set no mode ends up selected.
		m_Streamed.setSelected(streamed);
		m_Sectioned.setSelected(sectioned);
		m_Paged.setSelected(paged);
		m_Tree.setSelected(tree);
		m_Snap.setSelected(snap);
		m_Multiplier.setText(multiplier);
		m_ForceNumbersAsText.setSelected(forceNumbersAsText);

		I18N.REPORT_UI_MAP.injectObject(null, this, "XLSPage");
		I18N.REPORT_UI_MAP.injectComponents("XLSPage.", m_Component);
	}

	/**
	 * Filters every insertion down to its digits, so typing or pasting "4a6" inserts "46" and "-5"
	 * inserts "5"; text put in through setText passes through here too, and Character.isDigit also
	 * accepts non-ASCII Unicode digits.
	 */
	final class NumberDoc extends PlainDocument {
		@Override
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			StrBuffer sb = new StrBuffer();
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (Character.isDigit(c))
					sb.append(c);
			}
			super.insertString(offset, sb.toString(), attr);
		}
	}

	@Override
	public void doFinish() {
		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (rd == null) {
			rd = new RenderDetails();
			rd.setMimeType(getMimeType());
			m_Report.addRenderDetails(rd);
		}
		boolean dirty = false;
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Streamed", m_Streamed.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Sectioned", m_Sectioned.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Paged", m_Paged.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Tree", m_Tree.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Snap", m_Snap.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "ForceNumbersAsText", m_ForceNumbersAsText.isSelected() ? "Yes" : "No");
		// The multiplier is stored as typed, an empty string when the field is blank.
		dirty |= RenderDetailsUtil.setRenderDetails(rd, MULTIPLIER, m_Multiplier.getText());

		if (dirty)
			m_Report.setDirty(true);
	}

	@Override
	public boolean isPageComplete() {
		return true;
	}
}
