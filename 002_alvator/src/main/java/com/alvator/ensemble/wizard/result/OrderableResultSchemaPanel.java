/*
 * Extends the schema column table with a vertical box of icon buttons on the west side that move
 * the selected row up or down, and with methods to read and restore the row order as a list of
 * column names. Selection changes and button presses keep the buttons enabled only while the
 * single selected row can actually move. getOrderList and setOrderList let a caller save the order
 * by name and reapply it after the rows have been loaded.
 */
package com.alvator.ensemble.wizard.result;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that presents the columns in a table. The order of the rows is the order the columns appear in the schema,
 * though that order can be adjusted with the move up and move down buttons.
 */
public class OrderableResultSchemaPanel extends ResultSchemaPanel implements ActionListener, ListSelectionListener {
    public static final String UP = "up";
    public static final String DOWN = "down";

    public OrderableResultSchemaPanel(boolean hideDiscard) {
        super(hideDiscard);

        // The buttons must exist before checkEnabled runs, since it calls setEnabled on m_MoveUp
        // and m_MoveDown.
        initButtons();
        m_ColumnTable.getSelectionModel().addListSelectionListener(this);
        checkEnabled();
    }

    /**
     * Names are read in the model's current row order, so moves made with the buttons are
     * reflected; an empty table gives an empty list.
     */
    public List<String> getOrderList() {
        List<String> order = new ArrayList<>();
        int count = m_ColumnModel.getRowCount();
        for (int row = 0; row < count; ++row) {
            order.add(m_ColumnModel.getColumn(row).name);
        }

        return order;
    }

    /**
     * Rows named in the list come first, in list order, and names that match no column are
     * skipped; for example, columns A, B, C with order [C, X, A] become C, A, B. An empty list
     * leaves the order unchanged.
     */
    public void setOrderList(List<String> order) {
        if (!order.isEmpty()) {
            List<SchemaColumn> columns = m_ColumnModel.getAdjustableColumns();
            List<String> allNames = new ArrayList<>();
            for (SchemaColumn column : columns) {
                allNames.add(column.name);
            }
            // A separate copy is needed because getAdjustableColumns returns an unmodifiable view,
            // and removing each matched column from it leaves the unnamed ones in their original
            // order.
            List<SchemaColumn> leftOver = new ArrayList<>(columns);

            List<SchemaColumn> newColumns = new ArrayList<>();
            for (String name : order) {
                // allNames was built from columns in the same order, so an index found here is
                // also the position of that column in columns.
                int index = allNames.indexOf(name);
                if (index >= 0) {
                    SchemaColumn column = columns.get(index);
                    newColumns.add(column);
                    leftOver.remove(column);
                }
            }

            // Columns not named in the order list keep their relative order at the end
            newColumns.addAll(leftOver);
            m_ColumnModel.setAdjustableColumns(newColumns);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events fired while the selection is still being dragged are ignored, and
        // the buttons are updated once it settles.
        if (!e.getValueIsAdjusting()) {
            checkEnabled();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // moveUp and moveDown return the row the column ended up on, or the same row if it could
        // not move, and reselecting that row makes the selection follow the moved column.
        int currentRow = m_ColumnTable.getSelectedRow();
        if (UP.equals(command)) {
            int row = m_ColumnModel.moveUp(currentRow);
            m_ColumnTable.setRowSelectionInterval(row, row);
        } else if (DOWN.equals(command)) {
            int row = m_ColumnModel.moveDown(currentRow);
            m_ColumnTable.setRowSelectionInterval(row, row);
        }
    }

    /**
     * With four rows and row 3 selected, lastIndex is 3, so Move Down is disabled and Move Up is
     * enabled. Selecting no rows or several disables both buttons.
     */
    public void checkEnabled() {
        if (m_ColumnTable.isEnabled()) {
            int[] selection = m_ColumnTable.getSelectedRows();
            int lastIndex = m_ColumnTable.getRowCount() - 1;
            m_MoveUp.setEnabled(selection.length == 1 && selection[0] > 0);
            m_MoveDown.setEnabled(selection.length == 1 && selection[0] < lastIndex);
        } else {
            m_MoveUp.setEnabled(false);
            m_MoveDown.setEnabled(false);
        }
    }

    protected void initButtons() {
        m_Items = new Box(BoxLayout.Y_AXIS);

        String title;
        Icon icon;
        title = Bundle.ARCH.getString("MoveUp");
        icon = StandardIcons.UP;
        m_MoveUp = button(UP, title, icon);

        title = Bundle.ARCH.getString("MoveDown");
        icon = StandardIcons.DOWN;
        m_MoveDown = button(DOWN, title, icon);

        m_Items.add(m_MoveUp);
        m_Items.add(m_MoveDown);

        m_MoveUp.setMnemonic('U');
        m_MoveDown.setMnemonic('J');
        add(m_Items, BorderLayout.WEST);
    }

    /**
     * The button shows only the icon, with the localized title as its tooltip, and the action
     * command is the value actionPerformed compares with UP and DOWN.
     */
    protected JButton button(String command, String title, Icon icon) {
        JButton button = new JButton(null, icon);
        button.setActionCommand(command);
        button.setToolTipText(title);
        button.addActionListener(this);
        return button;
    }

    protected Box m_Items;
    protected JButton m_MoveUp;
    protected JButton m_MoveDown;
}
