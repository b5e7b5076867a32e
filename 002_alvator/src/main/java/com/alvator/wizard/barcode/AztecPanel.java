/*
 * Lets the user set the layer count of an Aztec barcode with a spinner and shows a live preview
 * bean. setBarcode has to run first: it makes sure the barcode holds an AztecCode and keeps that
 * object as the one this panel edits. updateFields copies the stored layer count into the spinner.
 * Each spinner change goes through stateChanged into both the AztecCode and the preview, and
 * performFinished writes the final spinner value once more. stateChanged and performFinished use
 * m_AztecCode without checking it, so any spinner change before setBarcode reaches a null
 * reference.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.barcode.AztecBean;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.AztecCode;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AztecPanel extends JPanel implements ChangeListener {
	
	public AztecPanel(ICategoryType barcodeType) {
		m_BarcodeType = barcodeType;
		build();
	}
	public void build() {
		setLayout(new BorderLayout());

		// The panel listens on the spinner, so every value change reaches stateChanged. This
		// includes values set in code through m_SpinnerModel.
		m_Layer.addChangeListener(this);
		JPanel top = new JPanel(new SpringLayout());
		top.add(SwingFactory.newLabel("layers-label"));
		top.add(m_Layer);
		// One row with two columns: the label and the spinner, with 3-pixel offsets and padding.
		SpringUtilities.makeCompactGrid(top, 1, 2,3,3,3,3);
		add(BorderLayout.NORTH, top);

		// Aztec Code 2D
		m_AztecBean = new AztecBean();
		m_AztecBean.setSize(new Dimension(120,120));
		m_AztecBean.setCode("http://www.sample.example");

		JPanel center = new JPanel();
		center.setBorder(BorderFactory.createEmptyBorder(30,20,30,20));
		center.setLayout(new BorderLayout());
		center.add(BorderLayout.CENTER, m_AztecBean);
		add(BorderLayout.CENTER, center);
		
		I18N.ERD_MAP.injectComponents("AztecPanel.", this);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
	}

	public void setBarcode(Barcode barcode) {
		if (null == barcode) {
			m_Barcode = null;
			m_Log.warn("setBarcode Null value for barcode ");
			return;
		}
		m_Barcode = barcode;
		BarcodeBasic bcb = m_Barcode.getBarcodeBasic();
		// If the barcode holds no basic settings, or settings of another kind, they are replaced
		// by a fresh AztecCode. Afterwards the barcode and this panel always share the same
		// object.
		if (bcb instanceof AztecCode && bcb != null) {
			m_AztecCode = (AztecCode)bcb;
		} else {
			m_AztecCode = new AztecCode();
		}
		m_Barcode.setBarcodeBasic(m_AztecCode);
	}

	public void updateFields() {

		if (null == m_AztecCode) {
			m_Log.warn("updateFields Null value for m_AztecCode ");
			return;
		}
		// Setting the shared model fires stateChanged when the value differs from the current one.
		// That pushes the same count back into the AztecCode and the preview.
		m_SpinnerModel.setValue(m_AztecCode.getLayers());
		m_AztecBean.setLayers(m_AztecCode.getLayers());
	}
	
	public void performFinished() {
		if (null == m_AztecBean) {
			return;
		}
		// The cast holds because the model was built from int values, so it holds Integers.
		Integer iNum = (Integer) m_SpinnerModel.getValue();
		m_AztecCode.setLayers(iNum);
		m_AztecBean.setLayers(iNum);
		// setBarcode has already attached m_AztecCode, so this normally does nothing.
		if (null == m_Barcode.getBarcodeBasic()) {
			m_Barcode.setBarcodeBasic(m_AztecCode);
		}
	}

	@Override
	public void stateChanged(ChangeEvent ce) {
		Integer iNum = (Integer) m_Layer.getValue();
		m_AztecCode.setLayers(iNum);
		m_AztecBean.setLayers(iNum);
		m_AztecBean.repaint();
	}
	
	ElxLoggerJ m_Log = ElxLoggerJ.getLogger(AztecPanel.class);

	/**
	 * Starts at 0 and allows 0 to 100 layers in steps of 1.
	 */
	private SpinnerNumberModel m_SpinnerModel = new SpinnerNumberModel(0, 0, 100, 1);
	private JSpinner m_Layer = new JSpinner(m_SpinnerModel);
	
	// Common member variables
	private Barcode m_Barcode;
	private ICategoryType m_BarcodeType;
	private AztecCode m_AztecCode;
	
	// Aztec member variables
	private AztecBean m_AztecBean;

}
