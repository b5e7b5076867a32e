/*
 * Editable table that adds Move Up and Move Down buttons, with action names UP and DOWN, to the
 * buttons EditableTable provides. checkEnabled extends the parent's enable logic so the move
 * buttons are enabled only while ordering is allowed and exactly one selected row can move in that
 * direction. The ordering buttons can be taken out of the button list at construction or switched
 * off later with allowOrdering.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;

import javax.swing.JButton;
import javax.swing.table.TableModel;

public class OrderedEditableTable
	extends EditableTable
{
	public static final String UP = "up";
	public static final String DOWN = "down";
	
	public OrderedEditableTable(TableModel m)
	{
		super(m);
	}

	public OrderedEditableTable(TableModel m, boolean canAdd)
	{
		super(m, canAdd);
	}

	public OrderedEditableTable(
		TableModel m,
		boolean canAdd,
		boolean canDelete)
	{
		super(m, canAdd, canDelete);
	}

	public OrderedEditableTable(
		TableModel model, 
		boolean canAdd, 
		boolean canDelete, 
		boolean canClear)
	{
		super(model, canAdd, canDelete, canClear);
	}
	
	public OrderedEditableTable(
		TableModel model, 
		boolean canAdd, 
		boolean canDelete, 
		boolean canClear,
		boolean showOrder)
	{
		super(model, canAdd, canDelete, canClear);
		
		// Takes both move buttons out of m_Items, so the ordering controls are not offered.
		if (!showOrder)
		{
			m_Items.remove(m_MoveUp);
			m_Items.remove(m_MoveDown);
		}
	}

	public void allowOrdering(boolean allow)
	{
		m_AllowOrdering = allow;
		checkEnabled();
	}

	public void checkEnabled()
	{
		super.checkEnabled();

		if (m_Table.isEnabled())
		{
			int[] rows = m_Table.getSelectedRows();
			// last is the index of the final row: with 4 rows, row 3 can't move down and row 0
			// can't move up.
			int last = m_Table.getRowCount() - 1;

			m_MoveUp.setEnabled(
				m_AllowOrdering && (rows.length == 1) && (rows[0] > 0));
			m_MoveDown.setEnabled(
				m_AllowOrdering && (rows.length == 1) && (rows[0] < last));
		}
		else
		{
			m_MoveUp.setEnabled(false);
			m_MoveDown.setEnabled(false);
		}
	}

	/**
	 * Appends the two move buttons after the parent's buttons, with mnemonics U and J.
	 */
	protected void initButtons()
	{
		super.initButtons();

		m_MoveUp = button(
			UP, Bundle.ARCH.getString("MoveUp"), 
			StandardIcons.UP);
		m_MoveDown = button(
			DOWN, Bundle.ARCH.getString("MoveDown"), 
			StandardIcons.DOWN);

		m_Items.add(m_MoveUp);
		m_Items.add(m_MoveDown);

		m_MoveUp.setMnemonic('U');
		m_MoveDown.setMnemonic('J');
	}

	protected boolean m_ShowOrder = true;
	protected JButton m_MoveUp;
	protected JButton m_MoveDown;
	protected boolean m_AllowOrdering = true;
}
