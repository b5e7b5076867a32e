package com.alvator.data2.attributes.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataAttribute;
import com.alvator.data2.DataAttributes;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;
import com.alvator.ui.EditableList;
import com.alvator.ui.LCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;

import nucleus.Elixir;

/**
 * Panel listing the data attributes of an attribute, with add, remove and
 * edit actions.
 */
public class DataAttributesPanel extends JPanel implements ActionListener {

	/**
	 * Used as the owner of the add and edit dialogs so they open over this dialog.
	 */
	private JDialog m_Parent; // The parent, required for the ok/cancel
	// dialog
	private EditableList m_Table; // The editable list component
	private DAModel m_Model; // The model for the list
	private boolean m_ReadOnly; // If read only set true

	public DataAttributesPanel(JDialog parent, DataAttributes attrs, boolean readOnly) {
		m_Parent = parent;
		m_ReadOnly = readOnly;
		m_Model = new DAModel(attrs);
		m_Table = new DAEditableList(m_Model); // Uses DAEditableList() below
		m_Table.setEnabled(!m_ReadOnly);
		m_Table.addActionListener(this);
		m_Table.setCellRenderer(new LCellRenderer());
		setLayout(new BorderLayout());
		add(m_Table, BorderLayout.CENTER);
		setPreferredSize(new Dimension(300, 200));
	}

	/**
	 * Return a new DataAttributes holding the attributes currently in the list.
	 */
	public DataAttributes getDataAttributes() {
		// Builds a new DataAttributes in list order; later changes to the list do not affect it.
		int n = m_Model.getSize();
		DataAttributes attrs = new DataAttributes();
		for (int i = 0; i < n; i++)
			attrs.addAttribute((DataAttribute) m_Model.get(i));
		return attrs;
	}

	/**
	 * Manage adding/deleting/editing an DataAttribute. Note that we have to
	 * override a few methods for the editable list because of the complex window
	 * that appears to edit the attribute.
	 */
	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		if ("plus".equals(actionCommand)) { // Add...
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			DataAttributeDialog dlg = new DataAttributeDialog(m_Parent, null, m_ReadOnly);
			dlg.setLocationRelativeTo(this);
			frame.showModal(dlg);
			if (dlg.isOk()) { // User selecting [Ok]
				DataAttribute attr = dlg.getDataAttribute();
				// Names must stay unique in the list, so a new attribute whose name is already
				// present may only replace the existing one.
				DataAttribute conflict = getConflict(attr); // Need to check for existing
				if (conflict != null) {
					int answer = JOptionPane.showConfirmDialog(frame.getFrame(),
							I18NUtil.getString(I18N.ENSEMBLE, "DataAttributesPanel.ConflictMessage",
									conflict.getRenderableName()),
							I18N.ENSEMBLE.getString("DataAttributesPanel.Conflict"), JOptionPane.YES_NO_OPTION);
					if (answer == JOptionPane.YES_OPTION) { // User replacing?
						// Yes - replace the conflicting one with the new one...
						int offset = m_Model.indexOf(conflict);
						m_Model.set(offset, attr);
					}
				} else
					m_Model.addElement(attr);
			}
		} else if ("minus".equals(actionCommand)) { // Remove
			int[] indices = m_Table.getSelectedRows();
			Arrays.sort(indices); // Ensure in ascending order
			// Removing a row shifts later rows down, so removal runs from the highest index. With
			// rows 1 and 3 selected, removing 3 and then 1 is correct; removing 1 first would move
			// old row 3 to index 2.
			for (int i = indices.length - 1; i >= 0; i--) // Remove all, backwards
				m_Model.remove(indices[i]);
		} else if ("edit".equals(actionCommand)) { // Edit...
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			// Edit is enabled only when exactly one row is selected, so this offset is expected to
			// be a valid row.
			int offset = m_Table.getSelectedRow();
			DataAttribute attr = (DataAttribute) m_Model.get(offset);
			DataAttributeDialog dlg = new DataAttributeDialog(m_Parent, attr, m_ReadOnly);
			dlg.setLocationRelativeTo(this);
			frame.showModal(dlg);
			if (dlg.isOk()) { // User selecting [Ok]
				DataAttribute attr2 = dlg.getDataAttribute();
				m_Model.set(offset, attr2);
			}
		}
	}

	/**
	 * Check for a conflict. There is a conflict when an attribute with the same
	 * name is already in the list.
	 */
	private DataAttribute getConflict(DataAttribute attr) {
		// Matching uses only the name, compared with String.equals, so it is case sensitive.
		String aType = attr.getName();
		int n = m_Model.getSize();
		for (int i = 0; i < n; i++) {
			DataAttribute attr2 = (DataAttribute) m_Model.get(i);
			if (aType.equals(attr2.getName()))
				return attr2;
		}
		return null; // Not found
	}

	/**
	 * Subclass extending the editable list so we can override some of the behaviors.
	 */
	private class DAEditableList extends EditableList {
		public DAEditableList(ListModel model) {
			super(model, false);
		}

		/**
		 * Do not disable here, we do that in checkEnabled which is overridden.
		 */
		public void setEnabled(boolean enabled) {
			// The argument is ignored: the button state depends only on m_ReadOnly and the
			// selection, so the constructor's call just refreshes the buttons.
			checkEnabled();
		}

		/**
		 * [+] is enabled unless read only, [Edit] needs exactly one selected row
		 * (it only views when read only), and [-] needs a selection and more rows
		 * than the minimum.
		 */
		public void checkEnabled() {
			boolean enabled = !m_ReadOnly;
			int offset = m_List.getSelectedIndex();
			m_Plus.setEnabled(enabled);
			m_Edit.setEnabled(offset >= 0 && m_List.getSelectedIndices().length == 1);
			m_Edit.setToolTipText(enabled ? I18N.ENSEMBLE.getString("DataAttributesPanel.Edit")
					: I18N.ENSEMBLE.getString("DataAttributesPanel.View"));
			m_Minus.setEnabled(enabled && offset >= 0 && m_List.getModel().getSize() > m_MinRows);
		}
	}

	private class DAModel extends DefaultListModel {
		/**
		 * A null list gives an empty model.
		 */
		public DAModel(DataAttributes list) {
			if (list != null) {
				// Load the model...
				for (Iterator it = list.getAttributes().iterator(); it.hasNext();) {
					DataAttribute attr = (DataAttribute) it.next();
					addElement(attr);
				}
			}
		}
	}
}
