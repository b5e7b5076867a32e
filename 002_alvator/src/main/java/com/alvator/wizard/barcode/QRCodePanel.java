/*
 * Edits the QR code error correction level and character set of a barcode, with a sample preview.
 * setBarcode picks or creates the QRCode shared with the Barcode; until then, updateFields and
 * performFinished return at once. updateFields moves the model values into the two combo boxes,
 * and performFinished moves the user's choices back.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.QRCodeBean;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.QRCode;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class QRCodePanel extends JPanel {
	private Barcode m_Barcode;

	private ICategoryType m_BarcodeType;

	private QRCode m_QRCode;
	private JComboBox<String> m_CharacterSet;
	private I18NComboBox m_ErrorCorrection;
	private QRCodeBean m_QRCodeBean;

	public QRCodePanel(ICategoryType barcodeType) {
		this.m_BarcodeType = barcodeType;
		build();
	}

	public void setBarcode(Barcode barcode) {
		if (barcode == null) {
			m_Barcode = null;
			return;
		}
		m_Barcode = barcode;

		BarcodeBasic bb = m_Barcode.getBarcodeBasic();

		// An existing QRCode is reused; otherwise a new one starts at level "L", matching the
		// combo's initial selection, and replaces whatever basic code the barcode had.
		if ((bb instanceof QRCode) && (bb != null)) {
			m_QRCode = (QRCode) bb;
		} else {
			m_QRCode = new QRCode();
			m_QRCode.setErrorCorrectionLevel("L");
		}

		m_Barcode.setBarcodeBasic(m_QRCode);
	}

	private void build() {

		setLayout(new BorderLayout());

		m_ErrorCorrection = I18NComboBox.apply(ERROR_CORRECTIONS, "i18n/erd", ERROR_KEYS);
		m_ErrorCorrection.setSelectedId("L");
		m_ErrorCorrection.setName("error-correction");

		// The blank entry stands for no character set, and the box is editable so that other names
		// can be typed in.
		m_CharacterSet = new JComboBox<String>(new String[]{
				"",
				"Shift_JIS",
		});
		m_CharacterSet.setName("character-set");
		m_CharacterSet.setEditable(true);

		JPanel top = new JPanel(new SpringLayout());
		top.add(SwingFactory.newLabel("error-correction-label"));
		top.add(m_ErrorCorrection);
		top.add(SwingFactory.newLabel("character-set-label"));
		top.add(m_CharacterSet);
		// Lays out the four components as two rows of label and control.
		SpringUtilities.makeCompactGrid(top,
			2,
			2,
			3,
			3,
			3,
			2);
		add(BorderLayout.NORTH, top);

		m_QRCodeBean = new QRCodeBean();
		m_QRCodeBean.setSize(new Dimension(120, 120));
		m_QRCodeBean.setCode("http://www.barcode-sample.example");
		add(BorderLayout.CENTER, m_QRCodeBean);

		I18N.ERD_MAP.injectComponents("QRCodePanel.", this);

	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		SwingUtil.setEnabled(this, enable);
	}

	public void updateFields() {
		// do not process if no qrcode.
		if (m_QRCode == null) {
			return;
		}

		// String.valueOf turns the stored level into the text id that the combo matches against,
		// such as "L".
		m_ErrorCorrection.setSelectedId(String.valueOf(m_QRCode.getErrorCorrectionLevel()));

		String characterSet = m_QRCode.getCharacterSet();
		// A null character set shows as the blank entry, and performFinished writes that blank
		// back as an empty string, so null and empty look the same to the user.
		if (characterSet != null) {
			m_CharacterSet.setSelectedItem(characterSet);
		} else {
			m_CharacterSet.setSelectedItem("");
		}
	}

	public void performFinished() {
		if (m_QRCode == null) {
			return;
		}

		String errorCorrectionLevel = m_ErrorCorrection.getSelectedId();
		m_QRCode.setErrorCorrectionLevel(errorCorrectionLevel);
		// Because the box is editable, this may be typed text rather than a list entry; a null
		// selection is stored as an empty string.
		Object characterSet = m_CharacterSet.getSelectedItem();
		if (characterSet != null) {
			m_QRCode.setCharacterSet(characterSet.toString());
		} else {
			m_QRCode.setCharacterSet("");
		}

		if (m_Barcode.getBarcodeBasic() == null) {
			m_Barcode.setBarcodeBasic(m_QRCode);
		}
	}

	static final String ERROR_KEYS[] = {
		"QRCode.L",
		"QRCode.M",
		"QRCode.Q",
		"QRCode.H",
	};

	static final String ERROR_CORRECTIONS[] = {
		"L",
		"M",
		"Q",
		"H",
	};

}
