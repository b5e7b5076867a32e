/*
 * Wizard that edits a barcode through a working copy and writes back into the original only when
 * finished. setBarcode builds the copy, and getBarcode hands the copy out. performFinish lets the
 * three pages store their values in a fixed order and then copies the result back. copy chooses
 * how to clone the basic settings from the type string. getTabs builds a tab-based editor for the
 * same barcode, giving the basic-settings tab the choose tab that was created first.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.AztecCode;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataMatrixCode;
import com.alvator.report2.raw.model.PDF417Code;
import com.alvator.report2.raw.model.QRCode;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;

import java.util.List;

public class BarcodeWizard extends Wizard {
	
	public static void getTabs(Barcode barcode, List<ITabComponent> tabs) {
		ChooseBarcodeTab barcodeTab = new ChooseBarcodeTab(barcode);
		tabs.add(barcodeTab);
		tabs.add(new BarcodeDataTab(barcode));
		tabs.add(new SetBarcodeBasicTab(barcode, barcodeTab));
	}

	public BarcodeWizard(Barcode barcode, boolean displayOnly) {
		super(I18N.ERD.getString("BarcodeWizard.title"));

		// Read-only mode is set before the barcode and pages exist.
		setReadOnly(displayOnly);
		
		// The working copy is created before buildPages, so it exists before any page does.
		setBarcode(barcode);
		
		buildPages();
	}
	
	//===================================================================
	// Public Interface
	//===================================================================
	public void setBarcode(Barcode barcode) {
		m_Barcode = barcode;

		// setup working copy of Barcode
		m_WorkingCopy = new Barcode();
		copy(m_Barcode, m_WorkingCopy);
		// copy does not carry the parent over, so the working copy is pointed at the original's
		// parent here.
		m_WorkingCopy.setParent(m_Barcode.getParent());
	}

	public Barcode getBarcode() {
		// Callers get the working copy, not the original, until performFinish copies it back.
		return m_WorkingCopy;
	}

	public boolean performFinish() {
		super.performFinish();
		
		// Pages finish in order: chosen type, then data source, then basic settings. The copy into
		// the original comes only after all of them.
		m_ChooseBarcodePage.performFinish();
		m_SetFieldPage.performFinish();
		m_SetBarcodeBasicPage.performFinished();
		copy(m_WorkingCopy, m_Barcode);
		return true;
	}

	//===================================================================
	// Protected Interface
	//===================================================================
	protected void buildPages() {
		m_ChooseBarcodePage = new ChooseBarcodePage();
		m_SetFieldPage =new SetFieldDataPage();
		m_SetBarcodeBasicPage = new SetBarcodeBasicPage();

		m_Pages.add(m_ChooseBarcodePage);
		m_Pages.add(m_SetFieldPage);
		m_Pages.add(m_SetBarcodeBasicPage);

		for (IWizardPage page : m_Pages) {
			page.setWizard(this);
		}
	}

	protected void copy(Barcode src, Barcode dst) {
		String type = src.getType();
		dst.setType(src.getType());
		dst.setCategory(src.getCategory());

		// First copy over the control source - It may or may not exist
		try {
			// A null source is skipped, so dst keeps its existing control source. The text is set
			// separately on the shallow copy.
			ControlSource csSrc = src.getControlSource();
			if (csSrc != null) {
				ControlSource csDst = csSrc.shallowCopy();
				csDst.setText(csSrc.getText());
				dst.setControlSource(csDst);
			}
		} catch (Exception e) {
			ElxLoggerJ.getLogger(BarcodeWizard.class).warn("Can't clone Barcode ControlSource");
		}

		// The type string decides the cast. If the type says "QRCode" but the object is a plain
		// BarcodeBasic, the ClassCastException is caught and logged, and dst keeps its previous
		// basic settings. A null object also leaves dst unchanged.
		Object obj = src.getBarcodeBasic();
		if ("QRCode".equals(type)) {
			if (obj != null) {
				QRCode qrCode = null;
				try {
					qrCode = ((QRCode)obj).shallowCopy();
					dst.setBarcodeBasic(qrCode);
				} catch (Exception e) {
					ElxLoggerJ.getLogger(BarcodeWizard.class).warn("Can't clone QRCode");
				}
			}
		} else if ("PDF417".equals(type)) {
			if (obj != null) {
				PDF417Code pdf417Code = null;
				try {
					pdf417Code = ((PDF417Code)obj).shallowCopy();
					dst.setBarcodeBasic(pdf417Code);
				} catch (Exception e) {
					ElxLoggerJ.getLogger(BarcodeWizard.class).warn("Can't clone PDF417");
				}
			}
		} else if ("DataMatrix".equals(type)) {
			if (obj != null) {
				DataMatrixCode dmcCode = null;
				try {
					dmcCode = ((DataMatrixCode)obj).shallowCopy();
					dst.setBarcodeBasic(dmcCode);
				} catch (Exception e) {
					ElxLoggerJ.getLogger(BarcodeWizard.class).warn("Can't clone DataMatrix");
				}
			}
		}else if ("Aztec".equals(type)) {
			if (obj != null) {
				AztecCode aztecCode = null;
				try {
					aztecCode = ((AztecCode)obj).shallowCopy();
					dst.setBarcodeBasic(aztecCode);
				} catch (Exception e) {
					ElxLoggerJ.getLogger(BarcodeWizard.class).warn("Can't clone AztecCode");
				}
			}
		} else {
			// Every other type is copied as a plain BarcodeBasic.
			if (obj != null) {
				try {
					BarcodeBasic barcodeBasic = ((BarcodeBasic)obj).shallowCopy();
					dst.setBarcodeBasic(barcodeBasic);
				} catch (Exception e) {
					ElxLoggerJ.getLogger(BarcodeWizard.class).warn("Can't clone BarcodeBasic");
				}
			}
		}
	}

	//===================================================================
	// Private Interface
	//===================================================================
	private ChooseBarcodePage m_ChooseBarcodePage;
	private SetFieldDataPage m_SetFieldPage;
	private SetBarcodeBasicPage m_SetBarcodeBasicPage;

	private Barcode m_Barcode;
	private Barcode m_WorkingCopy;
}
