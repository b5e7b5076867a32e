/*
 * Edits the image a check box shows when it is off, taken from a field, a URL or a script. The
 * constructor reads the check box's off-image control source and hands that same source to each of
 * the three panels. The panels are shown one at a time in a card layout, and the combo box chooses
 * which one. performFinish takes the control source from the panel at the selected index and
 * stores it as the new off image.
 */
package com.alvator.wizard.misc;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.ScriptPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CheckBoxOffImageTab extends TabComponent {

	/**
	 * These strings serve as the card names and as the combo ids, so index i must name
	 * m_Panels[i]; for example, choosing "URL" (index 1) shows and finishes with the URLPanel.
	 */
	public static final String[] TYPES = { "Field", "URL", "Script" };
	private static final String[] TYPE_KEYS = { "ControlSource.FIELD",
			"ControlSource.URL", "ControlSource.SCRIPT" };

	private CheckBox m_CheckBox;
	private I18NComboBox m_Type;

	private CardLayout m_CardLayout;
	private JPanel m_Center;
	private IDataPanel[] m_Panels;

	public CheckBoxOffImageTab(CheckBox checkBox) {
		this.m_CheckBox = checkBox;
		ControlSource controlSource = m_CheckBox.getOffImage();

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(SwingFactory.newLabel("offimage"));
		m_Type = I18NComboBox.apply(I18NComboBox.buildNames(TYPES, I18N.ERD,
				TYPE_KEYS));
		
		m_Type.addItemListener(m_Mediator);
		panel.add(m_Type);
		add(panel, BorderLayout.NORTH);

		RawReport report = m_CheckBox.getResourceProvider();
		// The panels are built in TYPES order, and every one of them starts from the current
		// off-image source.
		m_Panels = new IDataPanel[] {
				new FieldPanel(report, this.m_CheckBox, controlSource),
				new URLPanel(controlSource, new String[] { "Image" }),
				new ScriptPanel(controlSource) };

		m_CardLayout = new CardLayout();
		m_Center = new JPanel(m_CardLayout);
		for (int xa = 0; xa < m_Panels.length; xa++)
			m_Center.add(TYPES[xa], (JPanel) m_Panels[xa]);
		add(m_Center, BorderLayout.CENTER);

		// An unmatched type leaves the index at -1, so Field (index 0) is selected instead, which
		// keeps the index valid for performFinish.
		m_Type.setSelectedId(controlSource.getType());
		if (m_Type.getSelectedIndex() < 0)
			m_Type.setSelectedIndex(0);

		I18N.ERD_MAP.injectComponents("CheckBoxOffImageTab.", this);
	}

	public void update() {
		m_CardLayout.show(m_Center, m_Type.getSelectedId());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
		// Each panel also gets SwingUtil.setEnabled directly, on top of the call made for this
		// tab.
		for (int xa = 0; xa < m_Panels.length; xa++)
			SwingUtil.setEnabled((JPanel) m_Panels[xa], enabled);
	}

	// -- ITabComponent ------------------------------------------------------

	@Override
	public String getName() {
		return I18N.ERD.getString("CheckBoxOffImageTab.name");
	}

	@Override
	public String getMessage() {
		return I18N.ERD.getString("CheckBoxOffImageTab.message");
	}

	@Override
	public boolean containsProperty(String property) {
		return "CheckBox.OffImage".equals(property);
	}

	@Override
	public void performFinish() {
		ControlSource source = m_Panels[m_Type.getSelectedIndex()]
				.getControlSource();
		m_CheckBox.setOffImage(source);
	}

	/**
	 * This block is registered as the combo's item listener in the constructor. Field initializers
	 * run before the constructor body, so it already exists at that point even though it is
	 * declared last.
	 */
	private CodeBlock m_Mediator = new CodeBlock(this, "update");
	
}
