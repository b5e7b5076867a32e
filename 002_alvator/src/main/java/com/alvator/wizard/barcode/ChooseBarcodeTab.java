package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.BarcodeRegistry;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * ChooseBarcodeTab - Shows the barcode category and type as a tab.
 */
public class ChooseBarcodeTab extends JPanel implements ICategoryType, ITabComponent {
	static final String QR = "QRCode";
	static final String RM = "RM4SCC";
	static final String PDF417 = "PDF417";
	static final String AZTEC = "Aztec";

	/** The panel containing the barcode type list */
	protected CategoryTypeSelectionPanel m_CategoryTypeSelectionPanel;

	/**
	 * A copy of the barcode category type registry.
	 */
	protected BarcodeRegistry m_CategoryRegistry;

	private Barcode m_Barcode;

	private String m_Cat;
	private String m_Type;
	private String m_OldType;

	public ChooseBarcodeTab(Barcode barcode) {
		// setup the data
		setLayout(new BorderLayout());
		m_Barcode = barcode;

		// Work on a clone so that filter() can remove types without altering the shared
		// BARCODE_REGISTRY. filter() runs before the selection panel is built on the clone.
		m_CategoryRegistry = (BarcodeRegistry) BarcodeRegistry.BARCODE_REGISTRY.clone();

		// remove types that cannot be used.
		filter();
		m_CategoryTypeSelectionPanel = new CategoryTypeSelectionPanel(this, m_CategoryRegistry);
		add(m_CategoryTypeSelectionPanel, BorderLayout.CENTER);

		// sync up the type and category.
		m_Cat = m_Barcode.getCategory();
		m_Type = m_Barcode.getType();
		// Remember the type on entry so performFinish can tell whether it changed. The barcode's
		// type must not be null here, because performFinish calls equals on it.
		m_OldType = m_Type;
		// m_Cat and m_Type must be set before this, because updateFields reads them back through
		// this tab.
		entered();
		I18N.ERD_MAP.injectComponents("ChooseBarcodeTab.", this);

	}

	/**
	 * Filter does nothing unless overidden.
	 */
	public void filter() {
		// does nothing.
	}

	/**
	 * The name of the tab.
	 *
	 * @return the name of the tab to be displayed
	 */
	public String getName() {
		return I18N.ERD.getString("ChooseBarcodeTab.name");
	}

	/**
	 * The popup message for the tab.
	 *
	 * @return the text of the pop-up message displayed
	 */
	public String getMessage() {
		return I18N.ERD.getString("ChooseBarcodeTab.message");
	}

	public void entered() {
		m_CategoryTypeSelectionPanel.updateFields();
	}

	public void exited() {
		m_CategoryTypeSelectionPanel.updateFields();
	}

	public boolean containsProperty(String propertyName) {
		return false;
	}

	/**
	 * Get the category.
	 *
	 * @return The category.
	 */
	public String getCategory() {
		return m_Cat;
	}

	/**
	 * Set the category.
	 *
	 * @param category
	 *            The category.
	 */
	public void setCategory(String category) {
		m_Cat = category;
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

	public JComponent getComponent() {
		return this;
	}

	public void performFinish() {
		// A changed type drops the type-specific settings, which belong to the old type. An
		// unchanged type keeps them.
		if (!m_OldType.equals(m_Type)) {
			m_Barcode.setBarcodeBasic(null);
		}

		// do not apply the category and type until finish has been pressed.
		m_Barcode.setCategory(m_Cat);
		m_Barcode.setType(m_Type);
	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// JComponent.setEnabled alone leaves child components as they were, hence the extra call
		// for the contents.
		SwingUtil.setEnabled(this, enable);
	}
}
