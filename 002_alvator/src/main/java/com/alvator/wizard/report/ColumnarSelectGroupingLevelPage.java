/*
 * Wizard page where the user moves fields from an available list into an ordered list of grouping
 * levels. Each time the page is shown, it reloads the available fields from the chosen-field table
 * of the StandardReportPage named by m_PageType. It then drops group entries whose names have left
 * that table and removes grouped fields from the available side. Arrow buttons move the selection
 * between the lists and reorder groups, updating each FieldValue's group settings as they go. The
 * wizard later reads both lists through the two getters.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ElixirFrame;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

import nucleus.Elixir;

public class ColumnarSelectGroupingLevelPage extends WizardPage implements ActionListener
{
	public static final String NAME = "Columnar Group Level Selection Page";

	private IWizard m_Wizard;
	private JList m_AvailableFields;
	private JList m_GroupLevelFields;
	private JButton m_Left = new JButton(StandardIcons.LEFT);
	private JButton m_Right = new JButton(StandardIcons.RIGHT);
	private JButton m_Up = new JButton(StandardIcons.UP);
	private JButton m_Down = new JButton(StandardIcons.DOWN);
	private JButton m_Options;

	/**
	 * The two models are kept apart: m_Field holds the available (detail) fields and m_FieldGroup
	 * holds the grouping levels in order. add and remove move one element across.
	 */
	protected DefaultListModel m_Field = new DefaultListModel();
	protected DefaultListModel m_FieldGroup = new DefaultListModel();

	/**
	 * Names the page whose chosen-field model feeds this page; the public constructor sets it,
	 * while subclasses using the protected constructor must set it before the page is shown.
	 */
	protected String m_PageType;

	protected ColumnarSelectGroupingLevelPage(String pageName, String description)
	{
		super(pageName, description);
		buildUI();
	}

	public ColumnarSelectGroupingLevelPage()
	{
		super(NAME, "Columnar Set Field Sorting Page");
		m_PageType = ColumnarSelectFieldPage.NAME;

		buildUI();
	}
	// override
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		m_Wizard = wizard;
	}

	public void setVisible(boolean visible)
	{
		assert (m_PageType != null);

		StandardReportPage stdPage = (StandardReportPage) m_Wizard.getPage(m_PageType);

		// Hiding the page does nothing, so both lists keep their contents until the next show.
		if (visible)
		{
			AbstractTableModel model = stdPage.getChosenFieldModel();

			if (model != null)
			{
				Set nameSet = new HashSet();

				m_Field.removeAllElements();

				int size = model.getRowCount();

				for (int i = 0; i < size; i++)
				{
					// Column 0 of the chosen-field model is the field alias and column 1 its type;
					// a fresh FieldValue is built for each row.
					String alias = (String) model.getValueAt(i, 0);
					String type = (String) model.getValueAt(i, 1);

					FieldValue fv = new FieldValue(alias, type);

					nameSet.add(alias);

					m_Field.addElement(fv);
				}

				// Example: chosen fields A, B, C with groups B, D leave only B here, and the next
				// loop takes B off the available list if the two B entries are equal, giving
				// available A, C.
				Object[] detailField = m_FieldGroup.toArray();
				for (int i = 0; i < detailField.length; i++)
				{
					FieldValue fv = (FieldValue) detailField[i];
					if (!nameSet.contains(fv.getName()))
					{
						m_FieldGroup.removeElement(fv);
					}
				}

				// sync up fields and group items
				Object[] groupField = m_Field.toArray();
				// contains and removeElement compare by FieldValue.equals, so grouped entries are
				// matched to the fresh objects built above through that method.
				for (int i = 0; i < groupField.length; i++)
				{
					FieldValue fv = (FieldValue) groupField[i];
					if (m_FieldGroup.contains(fv))
					{
						m_Field.removeElement(fv);
					}
				}

				m_GroupLevelFields.setModel(m_FieldGroup);
				m_AvailableFields.setModel(m_Field);

				// highlight a field
				if (m_Field.size() > 0)
				{
					m_AvailableFields.setSelectedIndex(0);
				}
			}

			updateButtons();
		}
	}

	/* move item back to available field list*/
	public void remove()
	{

		Object v = m_GroupLevelFields.getSelectedValue();
		if (v != null)
		{
			//* add item to groupable list*/
			m_Field.addElement(v);

			//* remove item from group list*/
			m_FieldGroup.removeElement(v);

			// Ungrouping turns off the group header and footer and resets the sort order to
			// "None"; add sets the opposite.
			FieldValue fv = (FieldValue) v;
			fv.m_Group.setGroupFooterVisible(false);
			fv.m_Group.setGroupHeaderVisible(false);
			fv.m_Group.setSortOrder("None");

			m_AvailableFields.setSelectedValue(v, true);

			// Selection falls to the last remaining group level, if any.
			int n = m_FieldGroup.getSize();
			if (n > 0)
			{
				m_GroupLevelFields.setSelectedIndex(n-1);
			}
		}
	}
	
	/** move item to group level list */
	public void add()
	{
		Object v = m_AvailableFields.getSelectedValue();

		if (v != null)
		{
			//* add item to group list*/
			m_FieldGroup.addElement(v);

			//* remove item from groupable list*/
			m_Field.removeElement(v);

			FieldValue fv = (FieldValue) v;
			fv.m_Group.setGroupFooterVisible(true);
			fv.m_Group.setGroupHeaderVisible(true);
			fv.m_Group.setSortOrder("Ascending");

			m_GroupLevelFields.setSelectedValue(v, true); // ensure visible

			if (m_Field.size() > 0)
			{
				// highlight first available field
				m_AvailableFields.setSelectedIndex(0);
			}
		}
	}

	public void up()
	{
		// get selected component
		Object field = m_GroupLevelFields.getSelectedValue();

		if (field != null)
		{
			int selectedIndex = m_GroupLevelFields.getSelectedIndex();

			// Index 0 cannot move up, and -1 means nothing is selected. Example: groups A, B, C
			// with C at index 2 become A, C, B, and C stays selected at index 1.
			if (selectedIndex < 1)
				return;

			m_FieldGroup.removeElement(field);

			int loc = selectedIndex - 1;

			m_FieldGroup.add(loc, field);

			m_GroupLevelFields.setSelectedIndex(loc);
		}
	}
	public void down()
	{
		// get selected component
		Object field = m_GroupLevelFields.getSelectedValue();
		int size = m_FieldGroup.getSize();

		if (field != null)
		{
			int selectedIndex = m_GroupLevelFields.getSelectedIndex();

			// The last item cannot move down. Example: size 3 and index 1 passes because 3 is not
			// above 3; B is removed from A, B, C and reinserted at 2, giving A, C, B.
			if (selectedIndex + 2 > size)
			{
				return;
			}

			m_FieldGroup.removeElement(field);

			int loc = selectedIndex + 1;

			m_FieldGroup.add(loc, field);

			m_GroupLevelFields.setSelectedIndex(loc);
		}
	}

	public void setMoreGroupOption()
	{
		Object field = m_GroupLevelFields.getSelectedValue();

		if (field != null)
		{
			// launch dialog
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			new SortDialog(
				frame.getFrame(),
				I18N.ERD.getString("ColumnarSelectGroupingLevelPage.sortdialog"),
				(FieldValue) field)
				.setVisible(true);
		}
	}

	private void buildUI()
	{
		m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		m_AvailableFields = SwingFactory.newList("available-list");
		m_GroupLevelFields = SwingFactory.newList("group-level");

		// The CodeBlock named after updateButtons listens to both selection models, and
		// actionPerformed also calls updateButtons after every button.
		CodeBlock updateButtons = new CodeBlock(this, "updateButtons");

		m_AvailableFields.getSelectionModel().addListSelectionListener(updateButtons);
		m_GroupLevelFields.getSelectionModel().addListSelectionListener(updateButtons);

		//montaging windows
		{
			JPanel left, right;

			m_Component.setLayout(new GridLayout(1, 2));

			left = new JPanel(new BorderLayout());
			left.add(BorderLayout.NORTH, SwingFactory.newLabel("availablefield-label"));
			JPanel buttons = new JPanel(new GridLayout(6, 1));
			left.add(BorderLayout.CENTER, SwingFactory.newScrollPane("availablefield", m_AvailableFields));
			left.add(BorderLayout.EAST, buttons);
			buttons.add(new JPanel());
			buttons.add(m_Right);
			buttons.add(m_Left);
			buttons.add(m_Up);
			buttons.add(m_Down);
			buttons.add(new JPanel());

			m_Component.add(left);

			right = new JPanel(new BorderLayout());
			right.add(BorderLayout.NORTH, SwingFactory.newLabel("grouplevel-label"));
			right.add(BorderLayout.CENTER, SwingFactory.newScrollPane("group-level", m_GroupLevelFields));
			JPanel a = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			a.add(m_Options = SwingFactory.newButton("groupoption-label"));
			right.add(BorderLayout.SOUTH, a);

			m_Component.add(right);
		}

		//actions
		m_Left.addActionListener(this);
		m_Right.addActionListener(this);

		m_Up.addActionListener(this);
		m_Down.addActionListener(this);

		m_Options.addActionListener(this);

		I18N.ERD_MAP.injectComponents("ColumnarSelectGroupingLevelPage.", m_Component);
		I18N.ERD_MAP.injectObject(null, this, "ColumnarSelectGroupingLevelPage");
	}

	/**
	 * Example: with three group levels and index 2 selected, Left and Up are enabled and Down is
	 * not, since 2 is not below 3 - 1.
	 */
	public void updateButtons()
	{
		int index = m_GroupLevelFields.getSelectedIndex();
		int size = m_GroupLevelFields.getModel().getSize();

		m_Left.setEnabled(index >= 0);
		m_Right.setEnabled(m_AvailableFields.getSelectedIndex() >= 0);
		m_Up.setEnabled(index > 0);
		m_Down.setEnabled(index >= 0 && index < size - 1);
	}

	/** handle jbuttons */
	public void actionPerformed(ActionEvent evt)
	{
		Object source = evt.getSource();

		if (source == m_Left)
		{
			remove();
		}
		else if (source == m_Right)
		{
			add();
		}
		else if (source == m_Options)
		{
			setMoreGroupOption();
		}
		else if (source == m_Up)
		{
			up();
		}
		else if (source == m_Down)
		{
			down();
		}

		updateButtons();
	}

	/**
	 * Returns a new list of the available fields, the ones not used as group levels, in list
	 * order; getSelectedGroupFields does the same for the levels in their grouping order.
	 */
	public List<FieldValue> getSelectedDetailFields()
	{
		List<FieldValue> fields = new ArrayList<FieldValue>();

		for (int i = 0, m = m_Field.size(); i < m; i++)
		{
			fields.add((FieldValue) m_Field.get(i));
		}

		return fields;
	}

	public List<FieldValue> getSelectedGroupFields()
	{
		List<FieldValue> fields = new ArrayList<FieldValue>();

		for (int i = 0, m = m_FieldGroup.size(); i < m; i++)
		{
			fields.add((FieldValue) m_FieldGroup.get(i));
		}

		return fields;
	}
}
