/*
 * Shows a modal dialog that edits a SortNode's column name, sort order, grouping mode, group data,
 * derived field and, when enabled, its totals settings. The constructor builds the rows through
 * buildUI and addItems, then adds the OK and Cancel buttons. ok copies the widget values back into
 * the node and sets the flag that isOk reports once the modal dialog returns. The group-on choices
 * depend on the selected column's data type, so a new column rebuilds that combo, and the group-on
 * choice decides whether the group data field shows and how it is labelled.
 */
package com.alvator.wizard.sort;

import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.i18n.Name;
import com.alvator.report2.I18N;
import com.alvator.ui.LabelledPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base class for a dialog for controlling sort values.
 */

public class SortDialog extends JDialog
{

	public static Name[] getGroupDisplayNames(String[] names) {
		Name[] n = new Name[names.length];
        for (int i = 0; i < names.length; i++) {
            n[i] = getGroupDisplayName(names[i]);
        }
		return n;
	}

	public static Name getGroupDisplayName(String name) {
        // A null or empty name is treated as None; for example Each Value maps to key
        // Group.EACH_VALUE, and null maps to Group.NONE.
        if (StringUtil.isEmpty(name)) name = "None";
        
        // Upper-casing with the English locale keeps the key independent of the default locale's
        // case rules.
        String key = "Group." + name.replace(' ', '_').toUpperCase(Locale.ENGLISH);
        return I18NName.apply(name, I18N.ERD, key);
	}

	public static Name getSortDisplayName(String name) {
        // IDS and KEYS are parallel arrays. An id not among them is wrapped in a plain Name with
        // no translation.
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equals(name)) {
                return I18NName.apply(name, I18N.ERD, KEYS[i]);
            }
        }
        
        return new Name(name);
	}

    private static final String[] IDS = { 
        "None", "Ascending", "Ascending-Lexicographic", "Descending", "Descending-Lexicographic" };

    private static final String[] KEYS = { 
        "Sort.NONE",
        "Sort.ASCENDING", "Sort.ASCENDING_LEXICOGRAPHIC", 
        "Sort.DESCENDING","Sort.DESCENDING_LEXICOGRAPHIC" };

/**
 * Constructs a <code>SortDialog</code> in parent frame with the given schema, node,
 * and showTitle.  ShowTotals is used to see if the totals checkbox should be shown.
 * 
 * @param frame the parent frame
 * @param title the title of the dialog
 * @param schema the data schema
 * @param node the node
 * @param showTitle whether the total title is maintained to be shown
 * @param showTotals whether total checkbox is shown
 */

	public SortDialog(JFrame frame, String title, DataSchema schema, SortNode node, boolean showTitle, 
		boolean showTotals) 
    {
		super(frame, true);
		setTitle(title);
		m_IsShowTitle = showTitle;
		m_Schema = schema;
		m_Node = node;
		m_TotalsVisible = showTotals;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // One more row is allotted when the title option is set, for the total-title row that
        // addItems may add.
        int count = 5;
        if (m_IsShowTitle) {
            count = 6;
        }
        LabelledPanel lp = new LabelledPanel(count);
		getContentPane().add(lp, BorderLayout.CENTER);
		buildUI(lp);

        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buildButtons(bottom);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		pack();
		
        Dimension pref = getPreferredSize();
        // The dialog is widened to twice its packed width and keeps its packed height.
        setSize(pref.width * 2, pref.height);
        setLocationRelativeTo(frame);
	
        I18N.ERD_MAP.injectComponents("SortDialog.", this);        
	}

//-------------------------------------------------------
// Public:
//-------------------------------------------------------

/**
 * Called when user presses the OK button.
 */

	public void ok() 
    {
		// m_Name holds the schema column names from getNames, so its selected item is cast to
		// String.
		m_Node.setName((String) m_Name.getSelectedItem());
        m_Node.setSortOrder(m_SortOrder.getSelectedId());
        m_Node.setGroupOn(m_GroupOn.getSelectedId());

        // Group data is kept only while its field is visible, that is, when updateGroupData judged
        // the group-on choice to need it. Otherwise the node's group data is cleared.
        if (m_GroupData.isVisible()) {
            m_Node.setGroupData(m_GroupData.getText());
        } else {
            m_Node.setGroupData("");
        }

		if (hasDerivedField()) {
			m_Node.setDerivedField(m_DerivedField.getText());
		}

        // The totals widgets are read only when they are shown, because addItems creates
        // m_ShowTotals only in that case.
        if (m_TotalsVisible) {
            m_Node.setTotalTitle(m_TotalTitle.getText());
            m_Node.setShowTotals(m_ShowTotals.isSelected());
        }

		// The flag is set before dispose so that the code that opened the modal dialog can read
		// isOk after it returns.
		m_IsOk = true;
		dispose();
	}

/**
 * Called when user presses the Cancel button.
 */

	public void cancel() {
		// Disposes without writing to the node, and m_IsOk stays false.
		dispose();
	}

/**
 * Returns whether OK was pressed.
 * 
 * @return true if the OK was pressed; false otherwise
 */

	public boolean isOk() {
		return m_IsOk;
	}

//-------------------------------------------------------
// Protected:
//-------------------------------------------------------

	protected final boolean m_IsShowTitle;
	protected final DataSchema m_Schema;
	protected final SortNode m_Node;
	protected final boolean m_TotalsVisible;
	protected boolean m_IsOk;
    
	protected JComboBox m_Name;
	protected JCheckBox m_ShowTotals;
	protected I18NComboBox m_SortOrder;
	protected I18NComboBox m_GroupOn;
	protected JTextField m_GroupData;
	protected JTextField m_DerivedField;
	protected JTextField m_TotalTitle;
    protected JLabel m_DataLabel;
	protected JButton m_Ok;
	protected JButton m_Cancel;

/**
 * Builds UI for a sort dialog for a sort node.
 *
 * @param lp the panel to build with labels
 */

	protected void buildUI(LabelledPanel lp) 
    {
		m_Name = SwingFactory.newComboBox("name-inner", getNames());
		// m_Name must be filled and selected before m_GroupOn is built, because getGroupOn reads
		// its selected index.
		m_Name.setSelectedItem(m_Node.getName());

        m_SortOrder = I18NComboBox.apply(I18NComboBox.buildNames(IDS, I18N.ERD, KEYS));
		m_SortOrder.setName("sort-order");
		m_SortOrder.setSelectedId(m_Node.getSortOrder());

		m_GroupOn = I18NComboBox.apply(getGroupOn());
		m_GroupOn.setName("group-on");
        m_GroupOn.setSelectedId(m_Node.getGroupOn());

		m_GroupData = SwingFactory.newTextField("group-data", 32);
		m_GroupData.setText(m_Node.getGroupData());

		m_TotalTitle = SwingFactory.newTextField("total-title", 32);
		m_TotalTitle.setText(m_Node.getTotalTitle());

		// The derived field exists only when hasDerivedField is true. ok and addItems test the
		// same condition before using it.
		if (hasDerivedField()) {
			m_DerivedField = SwingFactory.newTextField("field", 32);
			m_DerivedField.setText(m_Node.getDerivedField());
		}

		m_Name.addItemListener(new CodeBlock(this, "updateGroupOn"));
		m_GroupOn.addItemListener(new CodeBlock(this, "updateGroupData"));

		// addItems runs before updateCombos because it sets m_DataLabel, which updateGroupData
		// writes to.
		addItems(lp);
		updateCombos();
	}

/**
 * Called to add items to the sort dialogs.
 */    

	protected void addItems(LabelledPanel lp) 
    {
		JPanel p1 = new JPanel(new BorderLayout());
		p1.setName("name");
		p1.add(m_Name, BorderLayout.CENTER);

		if (m_TotalsVisible) {
			m_ShowTotals = SwingFactory.newCheckBox("totals");
			m_ShowTotals.setMargin(new Insets(0, 5, 0, 0));
			m_ShowTotals.setSelected(m_Node.isShowTotals());
			p1.add(m_ShowTotals, BorderLayout.EAST);
		}
		lp.addItem(SwingFactory.newLabel("name-label"), p1);

		lp.addItem(SwingFactory.newLabel("sort-order-label"), m_SortOrder);
		lp.addItem(SwingFactory.newLabel("group-on-label"), m_GroupOn);

		if (m_TotalsVisible && m_IsShowTitle) {
			lp.addItem(SwingFactory.newLabel("total-title-label"), m_TotalTitle);
		}

		m_DataLabel = lp.addItem(SwingFactory.newLabel("group-data-label"), m_GroupData);

		if (hasDerivedField()) {
			lp.addItem(SwingFactory.newLabel("field-label"), m_DerivedField);
		}
	}

/**
 * Called to build the OK and Cancel buttons of the dialog.
 */

	protected void buildButtons(JPanel p) 
    {
		m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		p.add(m_Ok);
		m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
		p.add(m_Cancel);
	}

/**
 * Called to update the combo boxes.
 */    

	public void updateCombos() {
		updateGroupOn();
		updateGroupData();
	}

    public void updateGroupOn() 
    {
        Object obj = m_GroupOn.getSelectedItem();
        
        Name[] names = getGroupOn();
        // Replacing the model drops the old choices. The earlier selection is restored if the new
        // list still holds it, otherwise the first entry is chosen. An empty list leaves nothing
        // selected.
        m_GroupOn.setModel(new DefaultComboBoxModel(names));
        m_GroupOn.setSelectedItem(obj);
        if ((m_GroupOn.getSelectedIndex() < 0) && (m_GroupOn.getItemCount() > 0)) {
            m_GroupOn.setSelectedIndex(0);
        }
    }

    public void updateGroupData() 
    {
        String selectedId = this.m_GroupOn.getSelectedId();
        // A null id (an empty group-on list), All, Each Value, None and Quarter need no extra
        // data, so the field is hidden and its label blanked. Range and Substring get their own
        // labels, and every other id asks for a group interval.
        if ((selectedId == null) || selectedId.equals("All") || selectedId.equals("Each Value") 
            || selectedId.equals("None") || selectedId.equals("Quarter")) {
            m_DataLabel.setText("");
            m_GroupData.setVisible(false);
        } else if (selectedId.equals("Range")) {
            m_DataLabel.setText(I18N.ERD.getString("SortDialog.Range"));
            m_GroupData.setVisible(true);
        } else if (selectedId.equals("Substring")) {
            m_DataLabel.setText(I18N.ERD.getString("SortDialog.StartEnd"));
            m_GroupData.setVisible(true);
        } else {
            m_DataLabel.setText(I18N.ERD.getString("SortDialog.GroupInterval"));
            m_GroupData.setVisible(true);
        }
    }

/**
 * Gets the node
 * 
 * @return the sort node
 */    

	protected SortNode getNode() {
		return m_Node;
	}

	protected boolean hasDerivedField() {
		return true;
	}

/**
 * Gets all the names of the data schema
 * 
 * @return an array of data names
 */    

	protected String[] getNames() 
    {
        // A null schema gives no columns, so the name combo starts empty and group-on offers
        // nothing.
        int nColumns = m_Schema != null ? m_Schema.getColumnCount() : 0;
        String[] names = new String[nColumns];       
        for (int i = 0; i < nColumns; i++) {
            names[i] = m_Schema.getColumnName(i);
        }
		return names;
	}

    protected Name[] getGroupOn() {
        
        int index = m_Name.getSelectedIndex();
        // The combo index serves as the schema column index, which holds because getNames lists
        // the columns in schema order.
        if (index < 0) return new Name[0];

        if (m_Schema != null) {
            
            DataType nType =  m_Schema.getColumnType(index);
            // GrouperFactory supplies the grouping ids allowed for this column's data type, and
            // each one is then turned into a localized display name.
            String[] names = GrouperFactory.getGroupOnNames(nType);
            return getGroupDisplayNames(names);
        }
        return new Name[0];
    }

}
