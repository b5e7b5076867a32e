/*
 * Edits a ControlSource by letting the user pick one source kind from a combo and fill in the
 * matching card panel. The constructor builds the combo entries, the panels and the card keys from
 * the same mask in the same order, so combo index i, m_Panels[i] and card key TYPES[i] always
 * refer to the same panel. A selection change switches the shown card and notifies listeners. The
 * calls in and out go through the panels: setControlSource pushes a source into each of them,
 * updatePanels refreshes them from the wizard, and getControlSource reads from the one selected.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.i18n.Name;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataTab extends TabComponent implements ItemListener, ChangeListener {
	/**
	 * Bit flags for the typeMask argument; OR them together to choose which kinds are offered, in
	 * the fixed order Field, Operation, Script, Literal.
	 */
	public static final int FIELD_MASK = 0x01;
	public static final int OPERATION_MASK = 0x02;
	public static final int SCRIPT_MASK = 0x04;
	public static final int LITERAL_MASK = 0x08;
	public static final int ALL_MASK = 0x0F;
	
	// extra type mask flag: the script panel expects an operation
	public static final int SCRIPT_SHOWS_OPERATION = 0x80;

	/**
	 * Card keys are taken from this array by position, not by kind. With mask 0x0A the Operation
	 * panel is stored under "Field" and the Literal panel under "Operation", and update looks keys
	 * up by the same position.
	 */
	public static final String[] TYPES = {
		"Field",
		"Operation",
		"Script",
		"Literal"
	};
	
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String NAME_LABEL = "name-label";
	private static final String TYPE_LABEL = "type-label";
	
	/**
	 * When showDisplayName is false, m_DisplayName stays null and the display name is neither read
	 * nor written.
	 */
	public DataTab(String name, int typeMask, boolean showDisplayName) {
		m_Name = name;
		m_TypeMask = typeMask;
		m_ShowDisplayName = showDisplayName;
		
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());

		add(buildNorth(), BorderLayout.NORTH);
		
		buildPanels();
		m_CardLayout = new CardLayout();
		m_Center = new JPanel(m_CardLayout);
		
		for(int i = 0; i < m_Panels.length; ++i) {
			m_Center.add(TYPES[i], (JPanel) m_Panels[i]);
		}
		
		add(m_Center, BorderLayout.CENTER);
		
		// The listener is attached last because update needs m_CardLayout and m_Center to exist
		// already.
		m_Type.addItemListener(this);
	}
	
	/**
	 * Each panel receives the full source, and the combo then switches to the kind stored in it.
	 * If that kind is not offered, no entry is selected and the first kind is chosen instead.
	 */
	public void setControlSource(ControlSource source) {
		if (m_ShowDisplayName) {
			m_DisplayName.setText(source.getDisplayName());
		}
		for(int i = 0; i < m_Panels.length; ++i) {
			m_Panels[i].setControlSource(source);
		}
		
		m_Type.setSelectedId(source.getType());
		if (m_Type.getSelectedIndex() < 0) {
			m_Type.setSelectedIndex(0);
		}		
	}
	
	/**
	 * Only FieldPanel instances get the flag; m_IsNumeric also picks the message text in
	 * getMessage.
	 */
	public void setShowNumeric(boolean show) {
		m_IsNumeric = show; 
		for(int i = 0; i < m_Panels.length; ++i) {
			if (m_Panels[i] instanceof FieldPanel) {
				((FieldPanel) m_Panels[i]).setShowNumeric(show);
			}
		}
	}
	
	public void setShowDate(boolean show) {
		m_IsDate = show; 
		for(int i = 0; i < m_Panels.length; ++i) {
			if (m_Panels[i] instanceof FieldPanel) {
				((FieldPanel) m_Panels[i]).setShowDate(show);
			}
		}
	}

	public void addDoubleClickListener(DoubleClickListener listener) {
		for(int i = 0; i < m_Panels.length; ++i) {
			m_Panels[i].addDoubleClickListener(listener);
		}
	}
	
	/**
	 * False while no kind is selected; otherwise the answer comes from the selected panel alone.
	 */
	public boolean isOk() {
		boolean result = false;
		
		int index = m_Type.getSelectedIndex();
		if (index >= 0) { 
			result = m_Panels[index].isOk();
		}
		
		return result;
	}
	
	public void updatePanels(IWizard wizard) {
		for(int i = 0; i < m_Panels.length; ++i) {
			m_Panels[i].update(wizard);
		}
		
		boolean enabled = !wizard.isReadOnly();
		m_Type.setEnabled(enabled);
		if (m_DisplayName != null) {
			m_DisplayName.setEnabled(enabled);
		}
	}
	
	/**
	 * Called on each combo selection change, and fires a change event even when no card could be
	 * shown.
	 */
	public void update() {
		if (m_Type.getSelectedIndex() >= 0) {
			m_CardLayout.show(m_Center, TYPES[m_Type.getSelectedIndex()]);
		}
		fireChanged();
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for(int i = 0; i < m_Panels.length; ++i) {
			SwingUtil.setEnabled((JPanel) m_Panels[i], enabled);
		}
	}

	public String getName() {
		return m_Name;
	}
	
	public String getMessage() {
		String key = (m_IsNumeric) ?  "DataTab.NUMERIC_MESSAGE" : "DataTab.MESSAGE";  //$NON-NLS-1$ //$NON-NLS-2$
		return Messages.getString(key);
	}
	
	/**
	 * Expects a selected kind. It returns the selected panel's source, with the text field's
	 * display name set on it when that field is shown.
	 */
	public ControlSource getControlSource() {
		ControlSource source = m_Panels[m_Type.getSelectedIndex()].getControlSource();
		if (m_ShowDisplayName) {
			source.setDisplayName(m_DisplayName.getText());
		}
		return source;
	}
	
	public void performFinish() {
	}

	public void itemStateChanged(ItemEvent ev) {
		update();
		fireChanged();
	}
	
	/**
	 * Only FieldPanel and OperationPanel are registered here by buildPanels, so their edits are
	 * relayed to this tab's listeners.
	 */
	public void stateChanged(ChangeEvent ev) {
		fireChanged();
	}

	protected JPanel buildNorth() {
		ArchLayout layout = new ArchLayout();
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		
		// The label and combo keys must match the names used in the ArchLayout constraints below.
		panel.add(TYPE_LABEL, new JLabel(Messages.getString("DataTab.FIELD_TYPE"))); //$NON-NLS-1$
		
		m_Type = I18NComboBox.apply(getTypeNames());
		panel.add(TYPE, m_Type);
		
		if (m_ShowDisplayName) {
			panel.add(NAME_LABEL, new JLabel(Messages.getString("DataTab.DISPLAY_NAME"))); //$NON-NLS-1$
			m_DisplayName = new JTextField();
			panel.add(NAME, m_DisplayName);

			// With a display name, everything sits on one row: the combo takes the text field's
			// height, every item is centered on it, and the field stretches to the right edge.
			layout.stickTop(NAME);
			layout.setHeight(TYPE, NAME);
			layout.vCenter(TYPE_LABEL, NAME);
			layout.vCenter(TYPE, NAME);
			layout.vCenter(NAME_LABEL, NAME);
			
			layout.stickLeft(TYPE_LABEL);
			layout.putRight(TYPE, TYPE_LABEL, 10);
			layout.putRight(NAME_LABEL, TYPE, 10);
			layout.putRight(NAME, NAME_LABEL, 10);
			layout.stickRight(NAME);
		}
		else {
			layout.stickTop(TYPE);
			layout.vCenter(TYPE_LABEL, TYPE);
			layout.stickLeft(TYPE_LABEL);
			layout.putRight(TYPE, TYPE_LABEL, 10);
		}
		return panel;
	}
	
	/**
	 * The mask tests must stay in the same order as in getTypeNames, or combo entries and panels
	 * would no longer line up.
	 */
	protected void buildPanels() {
		List<IDataPanel> panels = new ArrayList<IDataPanel>();
		
		if ((m_TypeMask & FIELD_MASK) != 0) {
			FieldPanel panel = new FieldPanel();
			panel.addChangeListener(this);
			panels.add(panel);
		}
		if ((m_TypeMask & OPERATION_MASK) != 0) {
			OperationPanel panel = new OperationPanel();
			panel.addChangeListener(this);
			panels.add(panel);
		}
		if ((m_TypeMask & SCRIPT_MASK) != 0) {
			boolean expectingOperation = (m_TypeMask & DataTab.SCRIPT_SHOWS_OPERATION) != 0;
			panels.add(new ScriptPanel(expectingOperation));
		}
		if ((m_TypeMask & LITERAL_MASK) != 0) {
			panels.add(new LiteralPanel());
		}
		m_Panels = new IDataPanel[panels.size()];
		panels.toArray(m_Panels);
	}
	
	/**
	 * Each kind name becomes an I18N key in the CHART_UI bundle; for example, "Script" looks up
	 * "FieldType.Script".
	 */
	protected Name[] getTypeNames() {
		List<String> names = new ArrayList<String>();
		
		if ((m_TypeMask & FIELD_MASK) != 0) {
			names.add("Field");
		}
		if ((m_TypeMask & OPERATION_MASK) != 0) {
			names.add("Operation");
		}
		if ((m_TypeMask & SCRIPT_MASK) != 0) {
			names.add("Script");
		}
		if ((m_TypeMask & LITERAL_MASK) != 0) {
			names.add("Literal");
		}
		
		String[] values = new String[names.size()];
		names.toArray(values);
		
		Name[] result = new Name[values.length];
		
		for(int i = 0; i < result.length; ++i) {
			result[i] = I18NName.apply(values[i], I18N.CHART_UI, "FieldType." + values[i]);
		}
		return result;
	}
	
	public void addChangeListener(ChangeListener listener) {
		m_Listeners.add(listener);
	}
	
	public void removeChangeListener(ChangeListener listener) {
		m_Listeners.remove(listener);
	}
	
	/**
	 * Listeners are called in the order they were added; a listener added twice is called twice.
	 */
	private void fireChanged() {
		ChangeEvent ev = new ChangeEvent(this);
		for(ChangeListener listener : m_Listeners) {
			listener.stateChanged(ev);
		}
	}
	
	/**
	 * One entry per offered kind, in mask order; its length equals the combo's item count.
	 */
	protected IDataPanel[] m_Panels;
	protected String m_Name;
	protected int m_TypeMask;
	protected boolean m_ShowDisplayName;
	protected I18NComboBox m_Type;
	protected JTextField m_DisplayName;
	protected JPanel m_Center;
	protected CardLayout m_CardLayout;
	protected boolean m_IsNumeric;
	protected boolean m_IsDate;
	private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
}
