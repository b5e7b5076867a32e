/*
 * Wizard page that shows a cube's row and column titles, totals titles, collapse flags and totals
 * options, and writes them back. Its controls are built when the wizard is attached and are seeded
 * from the cube. Extra rows appear only when the cube shows UI titles, can control totals or can
 * show row header labels. Showing the page re-applies the enabled state from the read-only flag,
 * and performFinish copies control values into the cube. setWizard must come before setVisible and
 * performFinish, since both use the cube it fetches.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class FlagsPage extends RelativeLayoutWizardPage {
	public static final String NAME = "Flags";

	public FlagsPage() {
		super(NAME, "Cache");

		I18N.ENSEMBLE_MAP.injectObject(null, this, "CubeFlagsPage");
	}

	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);

		// The wizard must be an ICubeWizard; any other wizard fails this cast.
		m_ICube = ((ICubeWizard) wizard).getCube();

		buildComponent();
	}

	public void setVisible(boolean b) {
		super.setVisible(b);

		// Checked on every show, so the enabled state follows the cube's current read-only flag;
		// hiding the page leaves the controls as they are.
		if (b) {
			boolean enabled = !m_ICube.isReadOnly();
			m_Component.setEnabled(enabled);
			SwingUtil.setEnabled(m_Component, enabled);
		}
	}

	public void performFinish() {
		// The totals titles are written even when showUITitles kept their fields off the page;
		// they then carry back the values loaded in buildComponent.
		m_ICube.setRowTitle(m_RowTitle.getText());
		m_ICube.setColumnTitle(m_ColumnTitle.getText());
		m_ICube.setRowTotalsTitle(m_TotalRowTitle.getText());
		m_ICube.setColumnTotalsTitle(m_TotalColumnTitle.getText());
		m_ICube.setCollapseRows(m_CollapseRows.isSelected());
		m_ICube.setCollapseColumns(m_CollapseColumns.isSelected());

		// Uses the same conditions as buildControlTotals, so only checkboxes that were seeded and
		// shown are written back.
		if (m_ICube.canControlTotals()) {
			m_ICube.setKeepRowTotals(m_KeepRowTotals.isSelected());
			m_ICube.setKeepColumnTotals(m_KeepColumnTotals.isSelected());
			m_ICube.setShowRowTotalsAfterDetails(m_ShowRowTotalsAfterDetails.isSelected());
			m_ICube.setShowColumnTotalsAfterDetails(m_ShowColumnTotalsAfterDetails.isSelected());
			if (m_ICube.canShowRowHeaderLabels()) {
				m_ICube.setShowRowHeaderLabels(m_ShowRowHeaderLabels.isSelected());
			}
		}
	}

	public boolean isPageComplete() {
		return true;
	}

	public boolean isKeepColumnTotals() {
		return m_KeepColumnTotals.isSelected();
	}

	public String getRowTitle() {
		return m_RowTitle.getText();
	}

	public String getColumnTitle() {
		return m_ColumnTitle.getText();
	}

	public void setNextPage(String nextPage) {
		m_NextPage = nextPage;
	}

	/**
	 * Puts the title fields in a column with their labels to the left, stacks the collapse and
	 * totals checkboxes below, and seeds every control from the cube. The strings passed to
	 * stickTop, putBelow and similar calls are the names the fields were created with, so renaming
	 * one means renaming both.
	 */
	protected void buildComponent() {
		boolean showUITitles = m_ICube.isShowUITitles();

		addLabel(SwingFactory.newLabel("row-title-label"));
		addLabel(SwingFactory.newLabel("col-title-label"));
		m_Component.add(m_RowTitle);
		m_Component.add(m_ColumnTitle);

		// labels lists every label name for putRight, which places the title column 10 to the
		// right of them. anchor is the lowest title field, so the checkboxes start below
		// "total-col-title" when UI titles are shown and below "col-title" otherwise.
		String labels = "row-title-label,col-title-label";
		String anchor = "col-title";
		if (showUITitles) {
			addLabel(SwingFactory.newLabel("total-row-title-label"));
			addLabel(SwingFactory.newLabel("total-col-title-label"));
			m_Component.add(m_TotalRowTitle);
			m_Component.add(m_TotalColumnTitle);

			labels = labels + ",total-row-title-label,total-col-title-label";
			anchor = "total-col-title";
		}

		stickTop("row-title");
		putRight("row-title", labels, 10);
		stickRight("row-title");
		alignBelow("col-title", "row-title");
		stickRight("col-title");
		alignBelow("total-row-title", "col-title");
		stickRight("total-row-title");
		alignBelow("total-col-title", "total-row-title");
		stickRight("total-col-title");

		String rowTitle = m_ICube.getRowTitle();
		String colTitle = m_ICube.getColumnTitle();
		String rowTotalsTitle = m_ICube.getRowTotalsTitle();
		String colTotalsTitle = m_ICube.getColumnTotalsTitle();
		// Only the row and column titles fall back to the localized CubeFlagsPage.ALL string when
		// the cube returns null; the totals titles are copied as returned.
		if (rowTitle == null) {
			rowTitle = I18N.ENSEMBLE.getString("CubeFlagsPage.ALL");
		}
		if (colTitle == null) {
			colTitle = I18N.ENSEMBLE.getString("CubeFlagsPage.ALL");
		}
		m_RowTitle.setText(rowTitle);
		m_ColumnTitle.setText(colTitle);
		m_TotalRowTitle.setText(rowTotalsTitle);
		m_TotalColumnTitle.setText(colTotalsTitle);

		m_Component.add(m_CollapseRows);
		m_Component.add(m_CollapseColumns);

		stickLeft("collapse-rows");
		stickLeft("collapse-cols");
		// The chain continues in buildControlTotals: collapse-cols, keep-rows, keep-cols,
		// show-row-totals-after, show-col-totals-after, then show-row-header-labels.
		putBelow("collapse-rows", anchor, 5);
		putBelow("collapse-cols", "collapse-rows");
		m_CollapseRows.setSelected(m_ICube.isCollapseRows());
		m_CollapseColumns.setSelected(m_ICube.isCollapseColumns());

		if (m_ICube.canControlTotals()) {
			buildControlTotals();
		}

		I18N.ENSEMBLE_MAP.injectComponents("CubeFlagsPage.", m_Component);
	}

	private void buildControlTotals() {
		m_Component.add(m_KeepRowTotals);
		m_Component.add(m_KeepColumnTotals);
		m_Component.add(m_ShowRowTotalsAfterDetails);
		m_Component.add(m_ShowColumnTotalsAfterDetails);

		putBelow("keep-rows", "collapse-cols");
		putBelow("keep-cols", "keep-rows");
		stickLeft("keep-rows");
		stickLeft("keep-cols");
		putBelow("show-row-totals-after", "keep-cols");
		putBelow("show-col-totals-after", "show-row-totals-after");
		stickLeft("show-row-totals-after");
		stickLeft("show-col-totals-after");

		m_KeepRowTotals.setSelected(m_ICube.isKeepRowTotals());
		m_KeepColumnTotals.setSelected(m_ICube.isKeepColumnTotals());
		m_ShowRowTotalsAfterDetails.setSelected(m_ICube.isShowRowTotalsAfterDetails());
		m_ShowColumnTotalsAfterDetails.setSelected(m_ICube.isShowColumnTotalsAfterDetails());

		// The header labels option sits inside canControlTotals, matching the nested check in
		// performFinish.
		if (m_ICube.canShowRowHeaderLabels()) {
			m_Component.add(m_ShowRowHeaderLabels);
			putBelow("show-row-header-labels", "show-col-totals-after");
			stickLeft("show-row-header-labels");
			m_ShowRowHeaderLabels.setSelected(m_ICube.isShowRowHeaderLabels());
		}
	}

	private ICubeWrapper m_ICube;
	private JCheckBox m_CollapseRows = SwingFactory.newCheckBox("collapse-rows");
	private JCheckBox m_CollapseColumns = SwingFactory.newCheckBox("collapse-cols");
	private JCheckBox m_KeepRowTotals = SwingFactory.newCheckBox("keep-rows");
	private JCheckBox m_KeepColumnTotals = SwingFactory.newCheckBox("keep-cols");

	private JTextField m_RowTitle = SwingFactory.newTextField("row-title");
	private JTextField m_ColumnTitle = SwingFactory.newTextField("col-title");
	private JTextField m_TotalRowTitle = SwingFactory.newTextField("total-row-title");
	private JTextField m_TotalColumnTitle = SwingFactory.newTextField("total-col-title");
	private JCheckBox m_ShowRowTotalsAfterDetails = SwingFactory.newCheckBox("show-row-totals-after");
	private JCheckBox m_ShowColumnTotalsAfterDetails = SwingFactory.newCheckBox("show-col-totals-after");
	private JCheckBox m_ShowRowHeaderLabels = SwingFactory.newCheckBox("show-row-header-labels");
}
