package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.erd.UIConstants;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Group;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.util.CodeBlock;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Report sort panel
 * 
 */
public class SortPanel extends JPanel {

	public static final String DATA_LABEL = "data-label";

	/** Schema */
	private DataSchema m_Schema;

	/** Layout */
	private ArchLayout m_Layout;

	private JComboBox m_Name;
	private I18NComboBox m_SortOrder;
	private I18NComboBox m_GroupOn;
	private JTextField m_GroupData;
	private JLabel m_DataLabel;
	private JCheckBox m_ShowGroupHeader;
	private JCheckBox m_ShowGroupFooter;

	/** Group */
	private Group m_Group;

	/** Guards against re-entrant combo refresh */
	private boolean m_RefreshCombo;

	/**
	 * Constructor
	 * 
	 * @param schema
	 *            the data schema
	 * @param group
	 *            the group
	 */
	public SortPanel(DataSchema schema, Group group) {
		// Save schema and group
		m_Schema = schema;
		m_Group = group;

		// Create layout and border
		m_Layout = new ArchLayout();
		setLayout(m_Layout);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Create name combo and select the group's field
		add(m_Name = SwingFactory.newComboBox("name", getNames()));
		// Must run before the group-on combo is built, because getGroupOn reads the selected
		// name's index to pick the column type.
		m_Name.setSelectedItem(m_Group.getField());

		// Create sort order combo and select the group's sort order
		m_SortOrder = I18NComboBox
				.apply(I18NComboBox.buildNames(UIConstants.IDS, I18N.ERD,
						UIConstants.KEYS));
		m_SortOrder.setSelectedId(m_Group.getSortOrder());

		// Create group-on combo and select the group's group-on
		m_GroupOn = I18NComboBox.apply(getGroupOn());
		m_GroupOn.setSelectedId(m_Group.getGroupOn());

		// Create value text box and initialize from the group
		add(m_GroupData = SwingFactory.newTextField("groupData", 32));
		m_GroupData.setText(m_Group.getGroupData());

		// Create two check boxes for header/footer and select from group
		add(m_ShowGroupHeader = SwingFactory
				.newCheckBox("SORT.show-group-header"));
		m_ShowGroupHeader.setSelected(m_Group.isGroupHeaderVisible());
		add(m_ShowGroupFooter = SwingFactory
				.newCheckBox("SORT.show-group-footer"));
		m_ShowGroupFooter.setSelected(m_Group.isGroupFooterVisible());

		// Update group-on and group-data dynamically
		m_Name.addItemListener(new CodeBlock(this, "updateGroupOn"));
		m_GroupOn.addItemListener(new CodeBlock(this, "updateGroupData"));

		// Create labels for combo boxes
		add(SwingFactory.newLabel("UI.name"));
		add(SwingFactory.newLabel("SORT.sort-order"));
		add("sortOrder", m_SortOrder);
		add(SwingFactory.newLabel("SORT.group-on"));
		add("groupOn", m_GroupOn);
		add(m_DataLabel = SwingFactory.newLabel(DATA_LABEL));
		add("SORT.show-group-header", m_ShowGroupHeader);
		add("SORT.show-group-footer", m_ShowGroupFooter);

		// Position labels
		m_Layout.stickLeft("UI.name");
		m_Layout.vCenter("UI.name", "name");
		m_Layout.stickLeft("SORT.sort-order");
		m_Layout.vCenter("SORT.sort-order", "sortOrder");
		m_Layout.stickLeft("SORT.group-on");
		m_Layout.vCenter("SORT.group-on", "groupOn");
		m_Layout.stickLeft(DATA_LABEL);
		m_Layout.vCenter(DATA_LABEL, "groupData");

		// Align combo boxes and data textbox right of labels
		m_Layout.stickTop("name");
		// The fields sit 10 pixels right of the label column, and the rows below align under this
		// one.
		m_Layout.putRight("name", "UI.name,SORT.sort-order,SORT.group-on,"
				+ DATA_LABEL, 10);
		m_Layout.stickRight("name");
		m_Layout.alignBelow("sortOrder", "name");
		m_Layout.stickRight("sortOrder");
		m_Layout.alignBelow("groupOn", "sortOrder");
		m_Layout.stickRight("groupOn");
		m_Layout.alignBelow("groupData", "groupOn");
		m_Layout.stickRight("groupData");

		// Align checkboxes below group data
		m_Layout.stickLeft("SORT.show-group-header");
		m_Layout.putBelow("SORT.show-group-header", "groupData", 5);
		m_Layout.putBelow("SORT.show-group-footer", "groupData", 5);
		m_Layout.putRight("SORT.show-group-footer",
				"SORT.show-group-header", 10);

		// Inject components with keys from the ERD resource bundle
		I18N.ERD_MAP.injectComponents("SortPanel.", this);

		// Finally, initialize the combo boxes
		updateCombos();
	}

	public void onOk() {
		// Save criteria to group
		m_Group.setField((String) m_Name.getSelectedItem());
		m_Group.setSortOrder(m_SortOrder.getSelectedId());
		m_Group.setGroupOn(m_GroupOn.getSelectedId());

		// Set criteria value only if visible
		if (m_GroupData.isVisible()) {
			m_Group.setGroupData(m_GroupData.getText());
		} else {
			m_Group.setGroupData("");
		}

		// Show group header and footer
		m_Group.setGroupHeaderVisible(m_ShowGroupHeader.isSelected());
		m_Group.setGroupFooterVisible(m_ShowGroupFooter.isSelected());
	}

	/**
	 * Fills in dynamic components
	 */
	public void updateCombos() {
		// A nested call returns at once while a refresh is in progress.
		if (m_RefreshCombo) {
			return;
		}
		m_RefreshCombo = true;
		try {
			updateGroupOn();
			updateGroupData();
		} finally {
			m_RefreshCombo = false;
		}
	}

	public void updateGroupOn() {
		Object on = m_GroupOn.getSelectedItem();

		// Replacing the model drops the selection, so the previous item is restored if the new
		// list still has it.
		m_GroupOn.setModel(new DefaultComboBoxModel<Name>(getGroupOn()));
		m_GroupOn.setSelectedItem(on);

		// Otherwise the first entry is used; an empty list leaves nothing selected.
		if (m_GroupOn.getSelectedIndex() < 0 && m_GroupOn.getItemCount() > 0) {
			m_GroupOn.setSelectedIndex(0);
		}
	}

	public void updateGroupData() {
		String selectedId = m_GroupOn.getSelectedId();

		// These ids, or no selection at all, take no extra data, so the label is blanked and the
		// field hidden.
		if (selectedId == null || selectedId.equals("All")
				|| selectedId.equals("Each Value")
				|| selectedId.equals("None")
				|| selectedId.equals("Quarter")) {
			m_DataLabel.setText("");
			m_GroupData.setVisible(false);
		} else {
			if (selectedId.equals("Range")) {
				m_DataLabel.setText(I18N.ERD
						.getString("SortDialog.Range"));
				m_GroupData.setVisible(true);
			} else if (selectedId.equals("Substring")) {
				m_DataLabel.setText(I18N.ERD
						.getString("SortDialog.StartEnd"));
				m_GroupData.setVisible(true);
			} else {
				m_DataLabel.setText(I18N.ERD
						.getString("SortDialog.GroupInterval"));
				m_GroupData.setVisible(true);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
	}

	/**
	 * Return field names
	 * 
	 * @return array of field names
	 */
	private String[] getNames() {
		// A null schema yields an empty list, which leaves the name combo empty.
		if (m_Schema != null) {
			int size = m_Schema.getColumnCount();
			String[] array = new String[size];

			for (int i = 0; i < size; i++) {
				array[i] = m_Schema.getColumnName(i);
			}

			return array;
		}

		return new String[0];
	}

	/**
	 * Return group on keys
	 * 
	 * @return list of keys
	 */
	private Name[] getGroupOn() {
		// The combo index is used as the schema column index, so the combo must list the columns
		// in schema order, as getNames does.
		int index = m_Name.getSelectedIndex();

		// With no field selected there are no group-on choices.
		if (index < 0) {
			return new Name[0];
		}

		return com.alvator.wizard.sort.SortDialog.getGroupDisplayNames(GrouperFactory
				.getGroupOnNames(m_Schema.getColumnType(index)));
	}
}
