/*
 * Edits the settings of linear barcodes (height, bar width, angle, check digit, show text) and
 * keeps a preview of them. setBarcode picks or creates the BarcodeBasic to edit and attaches it to
 * the barcode. updateFields copies the model into the widgets, and performFinished copies the
 * widgets back. While the user types or ticks boxes, one mediator calls DisplayValuePanel.update,
 * which renders a detached copy built from the current widget values. checkEnabled switches fields
 * on or off from the barcode type string.
 */
package com.alvator.wizard.barcode;

import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.barcode.BasicBarcodeRenderer;
import com.alvator.barcode.IBarcodeBean;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.BarcodeBasic;
import com.alvator.report2.raw.model.QRCode;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class BarcodeBasicPanel extends JPanel {

	
	//===================================================================
	// Member Variables
	//===================================================================
	private Barcode m_Barcode;
	private ICategoryType m_BarcodeType;
	/**
	 * The settings object being edited. After setBarcode it is the same object the barcode holds.
	 */
	private BarcodeBasic m_BarcodeBasic;
	private JCheckBox m_CheckDigit;
	private JCheckBox m_ShowText;
	private JTextField m_LineAngle;

	private UnitField m_HeightUnit;
	private UnitField m_BarWidthUnit;

	private DisplayValuePanel m_DisplayValuePanel;

	//===================================================================
	// Construction
	//===================================================================
	public BarcodeBasicPanel(ICategoryType barcodeType) {
		m_BarcodeType = barcodeType;
		build();
	}

	//===================================================================
	// Public Methods
	//===================================================================
	public void setBarcode(final Barcode barcode) {
		if (null == barcode) {
			m_Barcode = null;
			return;
		}

		m_Barcode = barcode;

		m_BarcodeBasic = barcode.getBarcodeBasic();
		
		// A missing object, or a QRCode, is swapped for a plain BarcodeBasic with bar width 20 and
		// height 320. Both the model and the fields get these values. Any other existing object is
		// kept and edited in place.
		if (null == m_BarcodeBasic || m_BarcodeBasic instanceof QRCode) {
			m_BarcodeBasic = new BarcodeBasic();
			m_BarcodeBasic.setBarWidth(20);
			m_BarWidthUnit.setValue(20);
			m_HeightUnit.setValue(320);
			// The height is read back from the field, so the model and the field start from the
			// same value.
			m_BarcodeBasic.setHeight(m_HeightUnit.getValue());
		}
		m_Barcode.setBarcodeBasic(m_BarcodeBasic);
		checkEnabled();
	}

	//===================================================================
	// Private Methods
	//===================================================================
	private void build() {
		ArchLayout layout = new ArchLayout();
		setLayout(layout);
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		// Line Angle
		m_LineAngle = SwingFactory.newTextField("lineangle-text");
		// Height Unit
		m_HeightUnit = UnitField.newUnitField();
		// Default height shown before any barcode is set.
		m_HeightUnit.setValue(320);

		// Bar Width
		m_BarWidthUnit = UnitField.newUnitField();
		
		m_CheckDigit = SwingFactory.newCheckBox("checkdigit");
		m_ShowText = SwingFactory.newCheckBox("showtext");

		m_DisplayValuePanel = new DisplayValuePanel();

		add(SwingFactory.newLabel("height-label"));
		add("height", m_HeightUnit);

		add(SwingFactory.newLabel("barwidth-label"));
		add("barwidth", m_BarWidthUnit);

		add(SwingFactory.newLabel("barcodeangle-label"));
		add("barcodeangle", m_LineAngle);

		add(SwingFactory.newLabel("checkdigit-label"));
		add("checkdigit", m_CheckDigit);

		add(SwingFactory.newLabel("showtext-label"));
		add("showtext", m_ShowText);

		add("preview", m_DisplayValuePanel);

		// label stuff
		layout.stickLeft("height-label");
		layout.stickLeft("barwidth-label");
		layout.stickLeft("barcodeangle-label");
		layout.stickLeft("checkdigit-label");
		layout.stickLeft("showtext-label");

		layout.vCenter("height-label", "height");
		layout.vCenter("barwidth-label", "barwidth");
		layout.vCenter("barcodeangle-label", "barcodeangle");
		layout.vCenter("checkdigit-label", "checkdigit");
		layout.vCenter("showtext-label", "showtext");

		// field stuff
		layout.stickTop("height");
		layout.putRight("height", "height-label,barwidth-label,barcodeangle-label,checkdigit-label,showtext-label", 10);
		layout.alignBelow("barwidth", "height");
		layout.alignBelow("barcodeangle", "barwidth");
		layout.alignBelow("checkdigit", "barcodeangle", 10);
		layout.alignBelow("showtext", "checkdigit", 10);
		layout.stickRight("height");
		layout.stickRight("barwidth");
		layout.stickRight("barcodeangle");

		// preview stuff
		layout.putRight("preview", "checkdigit,showtext", 20);
		layout.putBelow("preview", "barcodeangle", 10);
		layout.stickRight("preview");
		layout.stickBottom("preview");

		// One mediator serves as both action listener and document listener. Ticking either box or
		// typing in any of the three text fields calls DisplayValuePanel.update.
		CodeBlock mediator = new CodeBlock(m_DisplayValuePanel, "update");
		m_CheckDigit.addActionListener(mediator);
		m_ShowText.addActionListener(mediator);

		m_LineAngle.getDocument().addDocumentListener(mediator);
		m_HeightUnit.addDocumentListener(mediator);
		m_BarWidthUnit.addDocumentListener(mediator);

		I18N.ERD_MAP.injectComponents("BarcodeBasicPanel.", this);
	}

	public void checkEnabled() {
		// Traced cases: "RM4SCC" disables all four controls. A type such as "RSS-14" disables
		// check digit and height but keeps show text and bar width. Any other type, including a
		// null type, enables everything.
		boolean showText = !"RM4SCC".equals(m_BarcodeType.getType());
		boolean disableHeightAndCheckDigit = m_BarcodeType.getType() != null
				&& m_BarcodeType.getType().startsWith("RSS-");

		m_ShowText.setEnabled(showText);
		m_CheckDigit.setEnabled(showText && !disableHeightAndCheckDigit);
		m_HeightUnit.setEnabled(showText && !disableHeightAndCheckDigit);
		m_BarWidthUnit.setEnabled(showText);
	}

	public void updateFields() {
		if (null == m_BarcodeBasic) {
			return;
		}

		m_HeightUnit.setValue(m_BarcodeBasic.getHeight());
		m_BarWidthUnit.setValue(m_BarcodeBasic.getBarWidth());

		// A missing angle shows as "0.0".
		if (null != m_BarcodeBasic.getBarcodeAngle()) {
			m_LineAngle.setText(m_BarcodeBasic.getBarcodeAngle().toString());
		}else {
			m_LineAngle.setText("0.0");
		}
		
		// The flags are Boolean objects. A null leaves the checkbox in whatever state it already
		// had.
		if(null != m_BarcodeBasic.isCheckDigit()) {
			m_CheckDigit.setSelected(m_BarcodeBasic.isCheckDigit());
		}
		
		
		if(null != m_BarcodeBasic.isShowText()) {
			m_ShowText.setSelected(m_BarcodeBasic.isShowText());
		}

		// The preview is rebuilt from the freshly loaded fields, and then the enabled state is
		// reapplied.
		m_DisplayValuePanel.update();
		checkEnabled();
	}

	public void performFinished() {
		if (null == m_BarcodeBasic ) {
			return;
		}
		m_BarcodeBasic.setHeight(m_HeightUnit.getValue());
		m_BarcodeBasic.setBarWidth(m_BarWidthUnit.getValue());

		// Angle text that is not a number is stored as null. For example "45" stores 45.0, and
		// "abc" stores null.
		m_BarcodeBasic.setBarcodeAngle(getDoubleNumber(m_LineAngle.getText()));
		m_BarcodeBasic.setCheckDigit(m_CheckDigit.isSelected());
		m_BarcodeBasic.setShowText(m_ShowText.isSelected());

		// setBarcode has already attached m_BarcodeBasic, so this only matters if the barcode lost
		// its basic settings since then.
		if (null == m_Barcode.getBarcodeBasic()) {
			m_Barcode.setBarcodeBasic(m_BarcodeBasic);
		}

	}

	/**
	 * Lets an outside listener watch the same three text fields that already drive the preview.
	 */
	public void addDocumentListener(final DocumentListener documentListener) {
		m_HeightUnit.addDocumentListener(documentListener);
		m_BarWidthUnit.addDocumentListener(documentListener);
		m_LineAngle.getDocument().addDocumentListener(documentListener);
	}

	public void addItemListener(final ItemListener itemListener) {
		m_CheckDigit.addItemListener(itemListener);
		m_ShowText.addItemListener(itemListener);
	}

	/**
	 * Double.valueOf accepts forms such as "1e2" (100.0). Any exception, including the one a null
	 * string causes, yields null.
	 */
	public Double getDoubleNumber(final String str) {
		Double dNum = null;
		try {
			dNum = Double.valueOf(str);
		} catch (Exception e) {
			// not a number: leave as null
		}
		return dNum;
	}
	//===================================================================
	// Public Interface
	//===================================================================

	public String getMessage() {
		Integer height = m_HeightUnit.getValue();
		if (height == null) {
			return "Please enter height (numeric value).";
		}
		Integer barWidth = m_BarWidthUnit.getValue();
		if (barWidth == null || barWidth < 1) {
			return "Please enter bar width (numeric value >=1 pixel).";
		}
		m_DisplayValuePanel.update();
		return null;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
	}

	//===================================================================
	// Inner Classes
	//===================================================================
	public class DisplayValuePanel extends JPanel {

		/**
		 * Replaced with a new renderer bean on every update.
		 */
		private IBarcodeBean m_BarcodeBean;

		public DisplayValuePanel() {
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(I18N.ERD.getString("DisplayValuePanel.TITLE")));
		}

		public void update() {
			// This dereferences m_Barcode, so setBarcode must have been given a non-null barcode
			// first. Nothing is redrawn while the barcode type or either unit field yields null.
			if (m_Barcode.getType() == null || (m_HeightUnit.getValue() == null) || (m_BarWidthUnit.getValue() == null)) {
				return;
			}
			// The old preview is dropped, and a throwaway Barcode is built from the widgets, so
			// previewing never changes the edited model. Type and category come from
			// m_BarcodeType, not from m_Barcode.
			removeAll();

			Barcode nolinkBarcode = new Barcode();

			nolinkBarcode.setType(m_BarcodeType.getType());
			nolinkBarcode.setCategory(m_BarcodeType.getCategory());

			BarcodeBasic bcb = new BarcodeBasic();
			nolinkBarcode.setBarcodeBasic(bcb);
			bcb.setHeight(m_HeightUnit.getValue());
			bcb.setBarWidth(m_BarWidthUnit.getValue());
			bcb.setBarcodeAngle(getDoubleNumber(m_LineAngle.getText()));

			bcb.setCheckDigit(m_CheckDigit.isSelected());
			bcb.setShowText(m_ShowText.isSelected());

			m_BarcodeBean = new BasicBarcodeRenderer().getBarcode(nolinkBarcode);
			JComponent component = m_BarcodeBean.getComponent();
			component.setOpaque(true);
			component.setBackground(Color.WHITE);
			add(BorderLayout.CENTER, component);
			// The renderer supplies sample data that fits the preview barcode's type.
			m_BarcodeBean.setCode(BasicBarcodeRenderer.getSampleData(nolinkBarcode));
			// The child component was replaced, so layout and repaint are forced to show it.
			super.doLayout();
			repaint();
		}
		
		
		/**
		 * Unlike update, this asks for sample data for the edited barcode itself.
		 */
		public String getCode() {
			return BasicBarcodeRenderer.getSampleData(m_Barcode);
		}
	}
}
