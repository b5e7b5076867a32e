/*
 * Edits the PDF417 compaction settings of a barcode: a checkbox for whether compaction is on and a
 * combo box for the compaction mode, shown above a preview bean. setBarcode must run before
 * updateFields or performFinished, which do nothing until it has picked or created the PDF417Code
 * shared with the Barcode. updateFields copies that code into the widgets, and performFinished
 * copies the widgets back.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.PDF417Bean;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.PDF417Code;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class PDF417Panel extends JPanel {
	private I18NComboBox m_CompactMode;
	private JCheckBox m_Compaction;
	private PDF417Bean m_PDF417Bean;
	private Barcode m_Barcode;
	private ICategoryType m_BarcodeType;
	private PDF417Code m_PDF417Code;

	public PDF417Panel(ICategoryType barcodeType) {
		m_BarcodeType = barcodeType;
		build();
	}

	public void build() {

		setLayout(new BorderLayout());

		m_Compaction = new JCheckBox();
		m_Compaction.setName("is-compact");

		// Ids come from COMPACT_VALUES and labels from COMPACT_KEYS at the same index, so the id
		// "Auto" selects the PDF417.AUTO label.
		m_CompactMode = I18NComboBox.apply(COMPACT_VALUES, "i18n/erd", COMPACT_KEYS);
		m_CompactMode.setSelectedId("Auto");
		m_CompactMode.setName("compact-mode");

		JPanel top = new JPanel(new SpringLayout());
		top.add(SwingFactory.newLabel("is-compact-label"));
		top.add(m_Compaction);
		top.add(SwingFactory.newLabel("compact-mode-label"));
		top.add(m_CompactMode);

		// Two rows of label and control, one for each pair of components added above.
		SpringUtilities.makeCompactGrid(top,
			2,
			2,
			3,
			3,
			3,
			3);
		add(BorderLayout.NORTH, top);

		m_PDF417Bean = new PDF417Bean();
		m_PDF417Bean.setSize(new Dimension(120, 120));
		m_PDF417Bean.setCode("http://www.barcode-sample.example");
		add(BorderLayout.CENTER, m_PDF417Bean);

		I18N.ERD_MAP.injectComponents("PDF417Panel.", this);

	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		SwingUtil.setEnabled(this, enable);
	}

	public void setBarcode(Barcode barcode) {
		if (barcode == null) {
			m_Barcode = null;
			return;
		}
		m_Barcode = barcode;

		BarcodeBasic bb = m_Barcode.getBarcodeBasic();

		// Keeps an existing PDF417Code; anything else is replaced by a fresh code with compaction
		// off, which then becomes the barcode's basic code.
		if ((bb instanceof PDF417Code) && (bb != null)) {
			m_PDF417Code = (PDF417Code) bb;
		} else {
			m_PDF417Code = new PDF417Code();
			m_PDF417Code.setCompaction(false);
		}

		m_Barcode.setBarcodeBasic(m_PDF417Code);
	}

	public void updateFields() {
		// do not process if no PDF417 code.
		if (m_PDF417Code == null) {
			return;
		}

		m_CompactMode.setSelectedId(m_PDF417Code.getCompactMode());
		m_Compaction.setSelected(m_PDF417Code.isCompaction());

	}

	public void performFinished() {
		if (m_PDF417Code == null) {
			return;
		}

		String compact = m_CompactMode.getSelectedId();
		boolean selected = m_Compaction.isSelected();

		m_PDF417Code.setCompactMode(compact);
		m_PDF417Code.setCompaction(selected);

		// Restores the link only when the barcode's basic code has been cleared since setBarcode.
		if (m_Barcode.getBarcodeBasic() == null) {
			m_Barcode.setBarcodeBasic(m_PDF417Code);
		}
	}

	static final String COMPACT_KEYS[] = {
		"PDF417.AUTO",
		"PDF417.TEXT",
		"PDF417.NUMERIC",
		"PDF417.BYTE",
	};

	static final String COMPACT_VALUES[] = {
		"Auto",
		"Text",
		"Numeric",
		"Byte",
	};
}
