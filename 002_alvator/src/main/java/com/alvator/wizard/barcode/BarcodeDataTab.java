/*
 * Tab where the user chooses where a barcode's data comes from: a field, a literal or a script.
 * All three data panels are built from the barcode's current ControlSource and stacked as cards.
 * The combo box index picks the visible card through the mediator and update. performFinish takes
 * the ControlSource from the panel at the selected index and sets it on the barcode. TYPES,
 * TYPE_KEYS and m_Panels are matched purely by index.
 */
package com.alvator.wizard.barcode;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Barcode;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.LiteralPanel;
import com.alvator.wizard.data.ScriptPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BarcodeDataTab extends TabComponent {

	public BarcodeDataTab(Barcode barcode) {

		m_Barcode = barcode;
		ControlSource source = m_Barcode.getControlSource();


		setBorder(BorderFactory.createEmptyBorder(5,0,5,5));

		setLayout(new BorderLayout());
		{
			JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
			m_TypeLabel = SwingFactory.newLabel("barcodetype-label");
			top.add(m_TypeLabel);
			m_Type = I18NComboBox.apply(I18NComboBox.buildNames(TYPES, I18N.ERD, TYPE_KEYS));
			// m_Mediator is a field initializer, so it already exists when the constructor body
			// runs.
			m_Type.addItemListener(m_Mediator);
			top.add(m_Type);
			add(top, BorderLayout.NORTH);
		}

		RawReport report = m_Barcode.getResourceProvider();

		// The order must match TYPES. Card ii is registered under TYPES[ii], and both update and
		// performFinish index m_Panels with the combo index.
		m_Panels = new IDataPanel[3];
		m_Panels[0] = new FieldPanel(report, m_Barcode, source);
		m_Panels[1] = new LiteralPanel(source);
		m_Panels[2] = new ScriptPanel(source);

		m_CardLayout = new CardLayout();
		m_Center = new JPanel(m_CardLayout);
		m_Center.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		for (int ii = 0; ii < m_Panels.length; ii++) {
			m_Center.add(TYPES[ii], (JPanel)m_Panels[ii]);
		}

		add(m_Center, BorderLayout.CENTER);

		// Selects the entry matching the source's type. If none matches, the index stays -1 and
		// the first entry (Field) is chosen instead.
		m_Type.setSelectedId(source.getType());
		if (m_Type.getSelectedIndex() < 0) {
			m_Type.setSelectedIndex(0);
		}
		I18N.ERD_MAP.injectComponents("BarcodeDataTab.", this);
	}

	//===================================================================
	// Public Interface
	//===================================================================

	public void update() {
		// No selection (-1) leaves the current card showing.
		if (m_Type.getSelectedIndex() < 0) {
			return;
		}
		m_CardLayout.show(m_Center, TYPES[m_Type.getSelectedIndex()]);
	}

	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		m_TypeLabel.setEnabled(enabled);
		m_Type.setEnabled(enabled);
		for (int ii = 0; ii < m_Panels.length; ii++) {
			SwingUtil.setEnabled((JPanel)m_Panels[ii], enabled);
		}
	}

	public String getName() {
		return I18N.ERD.getString("BarcodeDataTab.name");
	}

	public String getMessage() {
		return I18N.ERD.getString("BarcodeDataTab.message");
	}

	public boolean containsProperty(String property) {
		// Only the barcode's control source counts as belonging to this tab.
		return "Barcode.ControlSource".equals(property);
	}

	public void performFinish() {
		// This relies on an entry being selected, which the constructor ensures. Only the selected
		// panel's ControlSource is kept; the other two are discarded.
		ControlSource source = m_Panels[m_Type.getSelectedIndex()].getControlSource();
		m_Barcode.setControlSource(source);
	}

	//===================================================================
	// Private Interface
	//===================================================================
	private Barcode m_Barcode;

	private JLabel m_TypeLabel;
	private I18NComboBox m_Type;

	private CardLayout m_CardLayout;
	private JPanel m_Center;

	private IDataPanel[] m_Panels;

	private CodeBlock m_Mediator = new CodeBlock(this, "update");

	//===================================================================
	// Constants
	//===================================================================
	public static final String[] TYPES = new String[]{"Field", "Literal", "Script"};

	/**
	 * Resource keys for the combo labels, parallel to TYPES.
	 */
	private static final String[] TYPE_KEYS = new String[]{"ControlSource.FIELD", "ControlSource.LITERAL", "ControlSource.SCRIPT"};
}
