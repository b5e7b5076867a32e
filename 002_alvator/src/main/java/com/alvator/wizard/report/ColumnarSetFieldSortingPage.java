/*
 * Wizard page where the user picks up to four sort fields, each paired with a sort order chosen
 * from a second combo. Each time the page is shown, it reads the detail fields chosen on the page
 * named by m_PrevPage and rebuilds the four field combos from them, keeping any earlier choice
 * that is still offered. getValues hands the choices back as field/order pairs. setWizard must run
 * before the page is shown, because setVisible looks up the previous page through the stored
 * wizard.
 */
package com.alvator.wizard.report;

import com.alvator.erd.UIConstants;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ColumnarSetFieldSortingPage extends WizardPage {

	/**
	 * Leaves m_PrevPage unset, so a subclass using this constructor must assign it before the page
	 * is shown, as MobileSetFieldSortingPage does.
	 */
	public ColumnarSetFieldSortingPage(String name, String desc) {
		super(name, desc);
		build();
	}
//********************************************************************
	public ColumnarSetFieldSortingPage() {
		super(NAME, "Columnar Layout Report");
		// Names the page that setVisible casts to ColumnarSelectGroupingLevelPage, so the page
		// registered under this name must be of that type.
		m_PrevPage = "Columnar Group Level Selection Page";
		build();
	}

//********************************************************************
	public void setWizard(IWizard wiz) {
		super.setWizard(wiz);
		m_Wizard = wiz;
	}

//********************************************************************
	public void setVisible(boolean flag) {
		// The lookup and cast run even when the page is hidden, but the combos are refreshed only
		// when it is shown.
		ColumnarSelectGroupingLevelPage csgl
				= (ColumnarSelectGroupingLevelPage) m_Wizard.getPage(m_PrevPage);
		if (flag) {
			updateCombo(csgl);			
		}
	}

//********************************************************************
	private void updateCombo(ColumnarSelectGroupingLevelPage csgl) {
		List fields = csgl.getSelectedDetailFields();
		// Slot 0 stays null, so every combo starts with an empty entry meaning no sort; three
		// selected fields give [null, f1, f2, f3].
		FieldValue[] fa = new FieldValue[fields.size()+1];
		for (int i = 1; i < fa.length; i++) {
			fa[i] = (FieldValue) fields.get(i-1);
		}
		// Each combo gets its own model over the shared array, because combos sharing one model
		// would also share one selection.
		DefaultComboBoxModel dcm1 = new DefaultComboBoxModel(fa);
		// The old selection is read before the model is swapped, then re-selected by equals;
		// FieldValue compares name and type, so a new instance of the same field matches, and a
		// field no longer offered leaves the empty first entry selected.
		Object selFld = m_SortField_1.getSelectedItem();
		m_SortField_1.setModel(dcm1);
		m_SortField_1.setSelectedItem(selFld);

		DefaultComboBoxModel dcm2 = new DefaultComboBoxModel(fa);
		selFld = m_SortField_2.getSelectedItem();
		m_SortField_2.setModel(dcm2);
		m_SortField_2.setSelectedItem(selFld);

		DefaultComboBoxModel dcm3 = new DefaultComboBoxModel(fa);
		selFld = m_SortField_3.getSelectedItem();
		m_SortField_3.setModel(dcm3);
		m_SortField_3.setSelectedItem(selFld);

		DefaultComboBoxModel dcm4 = new DefaultComboBoxModel(fa);
		selFld = m_SortField_4.getSelectedItem();
		m_SortField_4.setModel(dcm4);
		m_SortField_4.setSelectedItem(selFld);
	}

//********************************************************************
	private void build() {
		// One set of localized order names feeds all four order combos.
		Name[] asort = I18NComboBox.buildNames(
				UIConstants.IDS,
				I18N.ERD, UIConstants.KEYS
		);
		m_Sort_1 = I18NComboBox.apply(asort);
		m_Sort_2 = I18NComboBox.apply(asort);
		m_Sort_3 = I18NComboBox.apply(asort);
		m_Sort_4 = I18NComboBox.apply(asort);
		// Children are added row by row (number label, field combo, order combo) to match the 4 x
		// 3 grid built below.
		JPanel sortPnl = new JPanel(new SpringLayout());
		sortPnl.add(SwingFactory.newLabel("1"));
		sortPnl.add(m_SortField_1);
		sortPnl.add(m_Sort_1);
		sortPnl.add(SwingFactory.newLabel("2"));
		sortPnl.add(m_SortField_2);
		sortPnl.add(m_Sort_2);
		sortPnl.add(SwingFactory.newLabel("3"));
		sortPnl.add(m_SortField_3);
		sortPnl.add(m_Sort_3);
		sortPnl.add(SwingFactory.newLabel("4"));
		sortPnl.add(m_SortField_4);
		sortPnl.add(m_Sort_4);
		// The grid needs exactly rows times cols children, so adding a sort row means changing the
		// 4 here as well.
		SpringUtilities.makeCompactGrid(sortPnl,
				4, 3,      //rows, cols
				3, 3,      //initX, initY
				3, 2);       //xPad, yPad

		m_Component.setLayout(new BorderLayout(10, 20));
		m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		m_Component.add(BorderLayout.NORTH, sortPnl);

		I18N.ERD_MAP.injectComponents("ColumnarSetFieldSortingPage.", m_Component);
		I18N.ERD_MAP.injectObject(null, this, "ColumnarSetFieldSortingPage");
	}

//********************************************************************
	public Object[][] getValues() {
		// Row i holds sort level i: column 0 is the field (null for the empty entry), column 1 the
		// chosen order.
		Object[][] vals = new Object[4][2];
		vals[0][0] = m_SortField_1.getSelectedItem();
		vals[1][0] = m_SortField_2.getSelectedItem();
		vals[2][0] = m_SortField_3.getSelectedItem();
		vals[3][0] = m_SortField_4.getSelectedItem();

		vals[0][1] = m_Sort_1.getSelectedItem();
		vals[1][1] = m_Sort_2.getSelectedItem();
		vals[2][1] = m_Sort_3.getSelectedItem();
		vals[3][1] = m_Sort_4.getSelectedItem();
		return vals;
	}

//********************************************************************
	public static final String NAME = "Columnar Set Field Sorting Page";
	/**
	 * Protected so that subclasses can point the page at a different previous page.
	 */
	protected String m_PrevPage;
	private JComboBox m_SortField_1 = new JComboBox();
	private JComboBox m_SortField_2 = new JComboBox();
	private JComboBox m_SortField_3 = new JComboBox();
	private JComboBox m_SortField_4 = new JComboBox();
	private JComboBox m_Sort_1, m_Sort_2, m_Sort_3, m_Sort_4;

}
