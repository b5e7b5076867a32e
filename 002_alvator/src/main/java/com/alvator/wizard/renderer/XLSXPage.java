/*
 * Wizard page for XLSX output, with the same modes and check boxes as the XLS page plus a
 * Lock-cells check box and a password field. setWizard builds the controls, places them with the
 * relative layout and loads them from the report's render details for the spreadsheetml MIME type.
 * doFinish writes each back, creating the details entry if the report has none, and marks the
 * report dirty when any write returns true. The multiplier field keeps only digits through
 * NumberDoc.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.ui.ViewablePasswordField;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class XLSXPage extends RelativeLayoutWizardPage implements IRenderPage {

	public XLSXPage() {
		super("XLSX", null);
	}

	/**
	 * Parameter keys and the fallback multiplier for this format; they are public, static and
	 * non-final, and the XLSX fallback is 36.
	 */
	public static String MULTIPLIER = "Multiplier";
	public static int DEFAULT_MULTIPLIER = 36;
	public static String PASSWORD = "Password";

	@Override
	public String getMimeType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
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
	private JCheckBox m_LockCells;
	private JCheckBox m_ForceNumbersAsText;
	private JTextField m_Multiplier;
	private ViewablePasswordField m_Password;

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		// Requires a RendererWizard; any other wizard makes this cast throw ClassCastException.
		m_Report = ((RendererWizard)wizard).getReport();

		// component
		m_Streamed = SwingFactory.newRadioButton("streamed");
		m_Sectioned = SwingFactory.newRadioButton("sectioned");
		m_Paged = SwingFactory.newRadioButton("paged");
		m_Tree = SwingFactory.newRadioButton("tree");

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

		// Lock-cells sits between Snap and Force, so each putBelow refers to the control placed
		// just before it.
		m_LockCells = SwingFactory.newCheckBox("lock-cells");

		m_Component.add(m_LockCells);
		putBelow("lock-cells", "snap");
		stickLeft("lock-cells");

		m_ForceNumbersAsText = SwingFactory.newCheckBox("force");

		m_Component.add(m_ForceNumbersAsText);
		putBelow("force", "lock-cells");
		stickLeft("force");

		// password
		m_Component.add(SwingFactory.newLabel("password-label"));
		m_Password = new ViewablePasswordField();
		m_Password.setName("password");
		m_Component.add(m_Password);

		// multiplier
		m_Multiplier = new JTextField(10);
		m_Multiplier.setName("multiplier");
		m_Multiplier.setDocument(new NumberDoc());
		m_Component.add(SwingFactory.newLabel("multiplier-label"));
		m_Component.add(m_Multiplier);

		// The password row sits 10 below Force and is pinned to the right edge; putRight places
		// the password field to the right of both labels with a gap of 10, and alignBelow then
		// puts the multiplier under it.
		putBelow("password", "force", 10);
		stickLeft("password-label");
		vCenter("password-label", "password");
		stickRight("password");

		stickLeft("multiplier-label");
		vCenter("multiplier-label", "multiplier");
		putRight("password", "password-label,multiplier-label", 10);
		alignBelow("multiplier", "password");

		// Used only when the report has no XLSX details: Paged is selected, the password is empty
		// and the multiplier field is left empty rather than 36.
		boolean streamed = false;
		boolean sectioned = false;
		boolean paged = true;
		boolean tree = false;
		boolean snap = false;
		boolean lockCells = false;
		boolean forceNumbersAsText = false;
		String multiplier = null;
		String password = "";

		RenderDetails rd = m_Report.getRenderDetails(getMimeType());
		if (rd != null) {
			streamed = rd.isSet(STREAMED);
			sectioned = rd.isSet(SECTIONED);
			paged = rd.isSet(PAGED);
			tree = rd.isSet(TREE);
			snap = rd.isSet("Snap");
			lockCells = rd.isSet("LockCells");
			forceNumbersAsText = rd.isSet("ForceNumbersAsText");
			// With details present, a missing Multiplier reads as 36 and a missing Password as an
			// empty string.
			multiplier = rd.getParameterValue(MULTIPLIER, String.valueOf(DEFAULT_MULTIPLIER));
			password = rd.getParameterValue(PASSWORD, "");
		}

		// Modes are set one by one through the group, so the last mode set to true stays selected,
		// and if none is true no mode is selected.
		m_Streamed.setSelected(streamed);
		m_Sectioned.setSelected(sectioned);
		m_Paged.setSelected(paged);
		m_Tree.setSelected(tree);
		m_Snap.setSelected(snap);
		m_LockCells.setSelected(lockCells);
		m_Password.setText(password);
		m_Multiplier.setText(multiplier);
		m_ForceNumbersAsText.setSelected(forceNumbersAsText);

		I18N.REPORT_UI_MAP.injectObject(null, this, "XLSXPage");
		I18N.REPORT_UI_MAP.injectComponents("XLSXPage.", m_Component);
	}

	/**
	 * Keeps only the digits of each insertion, so pasting "3x6" inserts "36", "-1" inserts "1" and
	 * an all-letter paste inserts nothing; Character.isDigit also admits non-ASCII Unicode digits.
	 */
	static final class NumberDoc extends PlainDocument {
		@Override
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			StringBuilder sb = new StringBuilder();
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
		// Using |= rather than || makes all nine parameters be written even after an earlier call
		// returns true.
		boolean dirty = false;
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Streamed", m_Streamed.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Sectioned", m_Sectioned.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Paged", m_Paged.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Tree", m_Tree.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "Snap", m_Snap.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "LockCells", m_LockCells.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, "ForceNumbersAsText", m_ForceNumbersAsText.isSelected() ? "Yes" : "No");
		dirty |= RenderDetailsUtil.setRenderDetails(rd, MULTIPLIER, m_Multiplier.getText());
		// The password is stored as a render detail parameter, holding whatever text the field
		// returns.
		dirty |= RenderDetailsUtil.setRenderDetails(rd, PASSWORD, m_Password.getText());

		if (dirty)
			m_Report.setDirty(true);
	}

	@Override
	public boolean isPageComplete() {
		return true;
	}
}
