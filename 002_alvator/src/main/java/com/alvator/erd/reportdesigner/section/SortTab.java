package com.alvator.erd.reportdesigner.section;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;

/**
 * Group tab panel
 * 
 */
public class SortTab extends TabComponent implements ActionListener {

	/** Reference to the section wizard */
	private SectionWizard m_Wizard;

	/** Reference to the section */
	private Section m_Section;

	/** Sort table */
	private OrderedEditableTable m_Table;

	/** Table model */
	SortModel m_Model;

	/**
	 * Constructor
	 * 
	 * @param wizard
	 *            the section wizard
	 * @param section
	 *            the section
	 */
	public SortTab(SectionWizard wizard, Section section) {
		m_Wizard = wizard;
		m_Section = section;

		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());

		m_Model = new SortModel(m_Section);
		m_Table = new OrderedEditableTable(m_Model, true, false);
		m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The model drives the inner JTable, not the OrderedEditableTable wrapper.
		m_Model.setTable(m_Table.getTable());
		m_Table.addActionListener(this);
		add(m_Table, BorderLayout.CENTER);
	}

	/**
	 * Return name
	 * 
	 * @return name
	 */
	@Override
	public String getName() {
		return I18N.ERD.getString("SortTab.name");
	}

	@Override
	public String getMessage() {
		return I18N.ERD.getString("SortTab.message");
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		SwingUtil.setEnabled(this, enabled);
	}

	/**
	 * Entered
	 */
	@Override
	public void entered() {
		super.entered();
		// The schema is reloaded on every entry so the field lists follow the wizard's current
		// schema.
		m_Model.setSchema(m_Wizard.getSchema());
	}
	
	public boolean isPageComplete() {
		// An empty sort list is valid, so this tab never blocks the wizard.
		return true;
	}

	/**
	 * Actions
	 * 
	 * @param event
	 */
	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();

		// Commands come from the table's buttons; unrecognised commands are ignored.
		if ("plus".equals(action)) {
			m_Model.add();
		} else if ("minus".equals(action)) {
			m_Model.remove();
		} else if ("edit".equals(action)) {
			m_Model.edit();
		} else if ("up".equals(action)) {
			m_Model.moveUp();
		} else if ("down".equals(action)) {
			m_Model.moveDown();
		}
	}

	/**
	 * Save
	 */
	@Override
	public void performFinish() {
		// Get the list of groups
		List<Group> groups = m_Model.getGroups();

		// Link groups to the section
		for (Iterator<Group> iterator = groups.iterator(); iterator.hasNext();) {
			// Each group is pointed back at this section before the list replaces the section's
			// groups.
			iterator.next().setSection(m_Section);
		}

		// Save group list back to the section
		m_Section.setGroupList(groups);
	}
}
