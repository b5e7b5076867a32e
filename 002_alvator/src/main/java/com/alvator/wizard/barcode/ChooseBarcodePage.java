package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.categorytype.ICategoryTypeRegistry;
import com.alvator.barcode.BarcodeRegistry;
import com.alvator.icons.BarcodeIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

/**
 * ChooseBarcodePage - Shows the barcode category and type as part of the new
 * barcode wizard.
 */
public class ChooseBarcodePage extends WizardPage implements ICategoryType {
	/**
	 * The symbolic name for this wizard page.
	 */
	public static final String NAME = "ChooseBarcode";

	/** The panel containing the barcode type list */
	protected CategoryTypeSelectionPanel m_Panel;

	/** The selected category */
	protected String m_Category;

	/** The selected barcode type */
	protected String m_Type;

	/**
	 * The category type registry.
	 */
	protected ICategoryTypeRegistry m_CategoryRegistry = BarcodeRegistry.BARCODE_REGISTRY;

	/**
	 * Constructs a ChooseBarcodePage
	 */
	public ChooseBarcodePage() {
		super(NAME, "SelectField");
		this.setIcon(BarcodeIcons.BARCODE_IMAGE);
	}

	/**
	 * Called when the wizard is set.
	 */
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);

		// The cast assumes this page is only ever added to a BarcodeWizard. Any other wizard
		// throws ClassCastException here.
		BarcodeWizard w = (BarcodeWizard) m_Wizard;
		// The page starts from the barcode's current category and type. Nothing is written back
		// until performFinish, so cancelling leaves the barcode unchanged.
		m_Category = w.getBarcode().getCategory();
		m_Type = w.getBarcode().getType();

		// The panel is built here rather than in the constructor because it reads the category and
		// type through this page, and those are only known once the wizard is set.
		m_Panel = new CategoryTypeSelectionPanel(this, m_CategoryRegistry);

		m_Component.setLayout(new BorderLayout());
		m_Component.add(m_Panel, BorderLayout.CENTER);
		m_Panel.updateFields();

		FieldWatcher fw = new FieldWatcher(m_Wizard);
		m_Panel.addListSelectionListener(fw);
		I18N.ERD_MAP.injectObject(null, this, "ChooseBarcodePage");
		I18N.ERD_MAP.injectComponents("ChooseBarcodePage.", m_Component);
	}

	/**
	 * Called when the container is made visible
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	/**
	 * Can a transition to the next page be made from this page.
	 */
	public boolean canFlipToNextPage() {
		// Next is enabled only when both a category and a type are selected.
		return isPageComplete();
	}

	/**
	 * Get the category.
	 *
	 * @return The category.
	 */
	public String getCategory() {
		return m_Category;
	}

	/**
	 * Set the category.
	 *
	 * @param category
	 *            The category.
	 */
	public void setCategory(String category) {
		m_Category = category;
	}

	/**
	 * Get the type.
	 *
	 * @return The type.
	 */
	public String getType() {
		return m_Type;
	}

	/**
	 * Set the type.
	 *
	 * @param type
	 *            The type.
	 */
	public void setType(String type) {
		m_Type = type;
	}

	/**
	 * Is the filling of fields complete.
	 */
	public boolean isPageComplete() {
		boolean r = true;
		// Clear any earlier error first, so a stale message does not remain once both selections
		// are made.
		setError(null);

		// Category is checked before type, so only one message shows at a time. Requires setWizard
		// to have run, since m_Panel is created there.
		if (!m_Panel.isCategorySelected()) {
			setError(I18N.ERD.getString("Wizard.category-select"));
			r = false;

		} else if (!m_Panel.isTypeSelected()) {
			setError(I18N.ERD.getString("Wizard.category-type"));
			r = false;
		}

		IWizardContainer wc = m_Wizard.getContainer();
		// The container is null until the page is placed in one.
		if (wc != null) {
			wc.updateMessage();
		}

		return r;
	}

	/**
	 * Called when Finish button pressed.
	 */
	public void performFinish() {
		// do not apply the category and type until finish has been pressed.
		Barcode b = ((BarcodeWizard) m_Wizard).getBarcode();
		b.setCategory(m_Category);
		b.setType(m_Type);
	}
}
