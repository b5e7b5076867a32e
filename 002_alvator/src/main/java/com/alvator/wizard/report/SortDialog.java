/*
 * Modal dialog that edits one field's sort and grouping settings: field name, sort order, group-on
 * mode, group data text, and group header and footer visibility. The constructor fills every
 * control from the field's current group. ok() writes all controls back into that group and
 * records acceptance, while cancel() only closes. Changing the name reloads the group-on choices
 * for the field's data type. Changing the group-on choice decides whether the group data box shows
 * and how it is labelled.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataType;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.erd.UIConstants;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SortDialog extends JDialog {
	/**
	 * The form and buttons are added and resource text injected with the "SortDialog." prefix
	 * before pack(), so the window is sized to the components as they stand after injection.
	 */
	public SortDialog(JFrame frame, String title, FieldValue field) {
		super(frame, true);
		setTitle(title);
		
		m_Field = field;
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		getContentPane().add(buildUI(), BorderLayout.CENTER);
		
		JPanel butPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		buildButtons(butPanel);
		
		getContentPane().add(butPanel, BorderLayout.SOUTH);
		
		I18N.ERD_MAP.injectComponents("SortDialog.", this);
		
		pack();
		
		setLocationRelativeTo(frame);
	}
	
	/**
	 * Group data is kept only while its box is visible; modes such as All, Each Value or None
	 * reset it to an empty string, so text typed for an earlier mode is dropped. m_IsOk lets the
	 * caller tell OK apart from cancel or a window close once the modal dialog returns.
	 */
	public void ok() {
		m_Field.m_Group.setField((String) m_Name.getSelectedItem());
		
		m_Field.m_Group.setSortOrder(m_SortOrder.getSelectedId());
		
		m_Field.m_Group.setGroupOn(m_GroupOn.getSelectedId());
		
		if (m_GroupData.isVisible()) {
			m_Field.m_Group.setGroupData(m_GroupData.getText());
		} else {
			m_Field.m_Group.setGroupData("");
		}
		
		m_Field.m_Group.setGroupHeaderVisible(m_ShowGroupHeader.isSelected());
		m_Field.m_Group.setGroupFooterVisible(m_ShowGroupFooter.isSelected());
		
		m_IsOk = true;
		
		dispose();
	}
	
	public void cancel() {
		dispose();
	}
	
	public boolean isOk() {
		return m_IsOk;
	}

	protected JPanel buildUI() {
		m_Layout = new ArchLayout();
		JPanel panel = new JPanel(m_Layout);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		panel.add(m_Name = SwingFactory.newComboBox("name", getNames()));
		
		// The name combo holds just this field's name (see getNames), so only a matching stored
		// field is selected; otherwise nothing is.
		m_Name.setSelectedItem(m_Field.m_Group.getField());
		
		panel.add("sortOrder", m_SortOrder = com.alvator.i18n.I18NComboBox.apply(I18NComboBox.buildNames(com.alvator.erd.UIConstants.IDS,
													com.alvator.report2.I18N.ERD, com.alvator.erd.UIConstants.KEYS)));
		
		m_SortOrder.setSelectedId(m_Field.m_Group.getSortOrder());
		
		panel.add("groupOn", m_GroupOn = com.alvator.i18n.I18NComboBox.apply(getGroupOn()));
		
		m_GroupOn.setSelectedId(m_Field.m_Group.getGroupOn());
		
		panel.add(m_GroupData = SwingFactory.newTextField("groupData", 32));
		
		m_GroupData.setText(m_Field.m_Group.getGroupData());
		
		panel.add(m_ShowGroupHeader = SwingFactory.newCheckBox("SORT.show-group-header"));
		
		m_ShowGroupHeader.setSelected(m_Field.m_Group.isGroupHeaderVisible());
		
		panel.add(m_ShowGroupFooter = SwingFactory.newCheckBox("SORT.show-group-footer"));
		
		m_ShowGroupFooter.setSelected(m_Field.m_Group.isGroupFooterVisible());
		
		// The listeners are registered after the initial selections, so filling the controls does
		// not trigger updateGroupOn or updateGroupData; updateCombos at the end runs both once
		// instead.
		m_Name.addItemListener(new CodeBlock(this, "updateGroupOn"));
		
		m_GroupOn.addItemListener(new CodeBlock(this, "updateGroupData"));
		
		panel.add(SwingFactory.newLabel("UI.name"));
		panel.add(SwingFactory.newLabel("SORT.sort-order"));
		panel.add(SwingFactory.newLabel("SORT.group-on"));
		panel.add(m_DataLabel = SwingFactory.newLabel("SORT.group-interval"));
		
		// Each label sticks to the left edge and is centred on its control's row; the controls
		// stack below "name", right of the widest label, and stretch to the right edge.
		m_Layout.stickLeft("UI.name");
		m_Layout.vCenter("UI.name", "name");
		
		m_Layout.stickLeft("SORT.sort-order");
		m_Layout.vCenter("SORT.sort-order", "sortOrder");
		
		m_Layout.stickLeft("SORT.group-on");
		m_Layout.vCenter("SORT.group-on", "groupOn");
		
		m_Layout.stickLeft("SORT.group-interval");
		m_Layout.vCenter("SORT.group-interval", "groupData");
		
		m_Layout.stickTop("name");
		m_Layout.putRight("name", "UI.name,SORT.sort-order,SORT.group-on,SORT.group-interval");
		m_Layout.stickRight("name");
		
		m_Layout.alignBelow("sortOrder", "name");
		m_Layout.stickRight("sortOrder");
		
		m_Layout.alignBelow("groupOn", "sortOrder");
		m_Layout.stickRight("groupOn");
		
		m_Layout.alignBelow("groupData", "groupOn");
		m_Layout.stickRight("groupData");
		
		// The two checkboxes share a row 5 pixels under the group data box, the footer box 10
		// pixels right of the header box.
		m_Layout.alignBelow("SORT.show-group-header", "groupData", 5);
		m_Layout.putBelow("SORT.show-group-footer", "groupData", 5);
		m_Layout.putRight("SORT.show-group-footer", "SORT.show-group-header", 10);
		
		// This runs only after m_DataLabel exists, because updateGroupData writes to it; label
		// text and box visibility then match the stored group-on mode.
		updateCombos();
		
		return panel;	
	}
	
	protected void buildButtons(JPanel butPanel) {
		m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		butPanel.add(m_Ok);
		
		m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		butPanel.add(m_Cancel);
	}

	public void updateCombos() {
		updateGroupOn();
		updateGroupData();
	}
	
	/**
	 * The previous choice is restored by equality with the new items. If it is gone, the first
	 * item is chosen. If the list is empty (no name selected), nothing is selected.
	 */
	public void updateGroupOn() {
		Object value = m_GroupOn.getSelectedItem();
		
		m_GroupOn.setModel(new DefaultComboBoxModel(getGroupOn()));
		
		m_GroupOn.setSelectedItem(value);
		
		if (m_GroupOn.getSelectedIndex() < 0 && m_GroupOn.getItemCount() > 0) {
			m_GroupOn.setSelectedIndex(0);
		}
	}
	
	/**
	 * The mode id picks the layout. For example, "Range" shows the box under the SortDialog.Range
	 * label. A null id, as after an empty group-on list, hides the box. Any id not named here
	 * shows it under the group interval label.
	 */
	public void updateGroupData() {
		String groupOn = m_GroupOn.getSelectedId();
		
		if (groupOn == null || groupOn.equals("All") || groupOn.equals("Each Value") || groupOn.equals("None")) {
			m_DataLabel.setText("");
			m_GroupData.setVisible(false);
		} else if (groupOn.equals("Range")) {
			m_DataLabel.setText(I18N.ERD.getString("SortDialog.Range"));
			m_GroupData.setVisible(true);
		} else if (groupOn.equals("Substring")) {
			m_DataLabel.setText(I18N.ERD.getString("SortDialog.StartEnd"));
			m_GroupData.setVisible(true);
		} else {
			m_DataLabel.setText(I18N.ERD.getString("SortDialog.GroupInterval"));
			m_GroupData.setVisible(true);
		}
	}
	
	private String[] getNames() {
		return new String[] {m_Field.m_Name};
	}
	
	/**
	 * With no name selected this returns an empty array. Otherwise the choices depend only on the
	 * field's data type, not on which name is selected.
	 */
	private com.alvator.i18n.Name[] getGroupOn() {
		if (m_Name.getSelectedIndex() < 0) {
			return new com.alvator.i18n.Name[0];
		}
		
		return com.alvator.wizard.sort.SortDialog.getGroupDisplayNames(GrouperFactory.getGroupOnNames(DataType.getInstance(m_Field.m_DataType)));
	}
	
	private FieldValue m_Field;
	private boolean m_IsOk;
	private ArchLayout m_Layout;
	private JComboBox m_Name;
	private com.alvator.i18n.I18NComboBox m_SortOrder;
	private com.alvator.i18n.I18NComboBox m_GroupOn;
	private JTextField m_GroupData;
	private JLabel m_DataLabel;
	private JCheckBox m_ShowGroupHeader;
	private JCheckBox m_ShowGroupFooter;
	private JButton m_Ok;
	private JButton m_Cancel;
}
