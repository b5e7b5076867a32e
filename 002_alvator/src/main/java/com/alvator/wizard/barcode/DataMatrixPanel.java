/*
 * Edits the symbol shape of a Data Matrix barcode and shows a live preview of it. setBarcode must
 * come first: it picks or creates the DataMatrixCode that updateFields copies into the combo box
 * and preview. performFinished and the item listener write the chosen shape back into that code.
 * The panel and its Barcode hold the same code object, so shape changes reach the model directly.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.DataMatrixBean;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.DataMatrixCode;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class DataMatrixPanel extends JPanel implements ItemListener {
	private I18NComboBox m_Shape;
	private DataMatrixBean m_DataMatrixBean;
	private Barcode m_Barcode;
	private ICategoryType m_BarcodeType;
	private DataMatrixCode m_DataMatrixCode;

	public DataMatrixPanel(ICategoryType barcodeType) {
		m_BarcodeType = barcodeType;
		build();
	}

	public void build() {

		setLayout(new BorderLayout());

		// The combo shows the localized label for each entry of SHAPE_KEYS and reports the entry
		// of SHAPE_VALUES at the same index as its id, so the two arrays must stay in the same
		// order.
		m_Shape = I18NComboBox.apply(SHAPE_VALUES, "i18n/erd", SHAPE_KEYS);
		m_Shape.setSelectedId("None");
		m_Shape.setName("shape");
		m_Shape.addItemListener(this);

		JPanel top = new JPanel(new SpringLayout());
		top.add(SwingFactory.newLabel("shape-symbol-label"));
		top.add(m_Shape);

		SpringUtilities.makeCompactGrid(top,
			1,
			2,
			3,
			3,
			3,
			3);
		add(BorderLayout.NORTH, top);

		// The preview bean renders a fixed sample code, so only the shape setting changes what is
		// seen.
		m_DataMatrixBean = new DataMatrixBean();
		m_DataMatrixBean.setSize(new Dimension(120, 120));
		m_DataMatrixBean.setCode("http://www.barcode-sample.example");

		JPanel bottom = new JPanel();
		bottom.setBorder(BorderFactory.createEmptyBorder(30, 20, 30, 20));
		bottom.setLayout(new BorderLayout());
		bottom.add(BorderLayout.CENTER, m_DataMatrixBean);
		add(BorderLayout.CENTER, bottom);

		I18N.ERD_MAP.injectComponents("DataMatrixPanel.", this);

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

		// An existing DataMatrixCode is reused so its shape is kept when the panel is reopened;
		// any other kind of code, or none, is replaced by a new code forced to no shape, and the
		// chosen code is attached to the barcode at once.
		if ((bb instanceof DataMatrixCode) && (bb != null)) {
			m_DataMatrixCode = (DataMatrixCode) bb;
		} else {
			m_DataMatrixCode = new DataMatrixCode();
			m_DataMatrixCode.setShape(DataMatrixBean.FORCE_NONE());
		}

		m_Barcode.setBarcodeBasic(m_DataMatrixCode);
	}

	public void updateFields() {
		// do not process if no data matrix code.
		if (m_DataMatrixCode == null) {
			return;
		}

		m_Shape.setSelectedId(m_DataMatrixCode.getShape());

		m_DataMatrixBean.setSymbolShape(m_DataMatrixCode.getShape());

	}

	public void performFinished() {
		if (m_DataMatrixCode == null) {
			return;
		}

		String shape = m_Shape.getSelectedId();

		m_DataMatrixCode.setShape(shape);

		m_DataMatrixBean.setSymbolShape(shape);

		// Re-attaches the code only if the barcode has lost its basic code since setBarcode.
		if (m_Barcode.getBarcodeBasic() == null) {
			m_Barcode.setBarcodeBasic(m_DataMatrixCode);
		}
	}

	static final String SHAPE_KEYS[] = {
		"DataMatrix.NONE",
		"DataMatrix.RECTANGLE",
		"DataMatrix.SQUARE",
	};

	static final String SHAPE_VALUES[] = {
		DataMatrixBean.FORCE_NONE(),
		DataMatrixBean.FORCE_RECTANGLE(),
		DataMatrixBean.FORCE_SQUARE(),
	};

	/**
	 * Runs on each selection change in the shape combo and writes the shape into the model and the
	 * preview straight away, not only on finish.
	 */
	@Override
	public void itemStateChanged(ItemEvent arg) {
		String compact = m_Shape.getSelectedId();

		m_DataMatrixCode.setShape(compact);

		m_DataMatrixBean.setSymbolShape(compact);
		m_DataMatrixBean.repaint();

	}

}
