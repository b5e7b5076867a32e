/*
 * Shows the report's parameters as an editable three-column table of name, value and enabled flag,
 * and turns the table's plus, minus, copy, paste, up and down commands into changes on the
 * RawReport. The inner ParameterModel keeps no rows of its own: every count, read and write goes
 * straight to m_Report, so the panel and the report can't drift apart. Each edit marks the report
 * dirty. Enabling a parameter turns off every other parameter with the same key. Enabling a
 * "<GROUP>" row also enables the rows after it, up to the next group row.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.erd.util.ClipboardUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.EditableTable;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TableUtil;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.BooleanUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Parameters panel.
 */
public class ParametersPanel
  extends JPanel
  implements ActionListener, CurrentTab {

  /**
   * Package-private so the inner ParameterModel can read and change the same report the panel
   * edits.
   */
  RawReport m_Report;
  private EditableTable m_Table;
  private ParameterModel m_Model;

  public ParametersPanel(RawReport report) {
    m_Report = report;
    setLayout(new BorderLayout());
    m_Model = new ParameterModel(COLUMNS);
    m_Table = new OrderedEditableTable(m_Model, false);
    m_Table.addActionListener(this);
    m_Table.setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("ParametersPanel.parameters-label"))));
    m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    // Column 2 is the Enabled checkbox column. Its width comes from the COLUMNS[2] header key with
    // a value of 40, applied to the table's existing column model.
    m_Table.setAutoCreateColumns(false);
    TableColumn column = m_Table.getTable().getColumnModel().getColumn(2);
    TableUtil.setColumnWidth(m_Table.getTable(), column, I18N.ERD, COLUMNS[2], 40);
    add(m_Table);
  }

  /**
   * JPanel.setEnabled does not reach child components on its own, so SwingUtil.setEnabled is also
   * called to pass the flag on.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    SwingUtil.setEnabled(this, enabled);
  }

  /**
   * When the tab becomes current, all rows are re-read, since the report may have changed while
   * the tab was hidden. When it is left, the cell editor is disposed.
   */
  public void setCurrent(boolean current) {
    if (current) {
      m_Model.fireTableDataChanged();
    }
    else {
      m_Table.disposeEditor();
    }
  }

  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();
    // A new parameter starts enabled and goes on the end, so its row index is getRowCount() - 1,
    // which is then selected.
    if ("plus".equals(command)) {
      Parameter pa = new Parameter();
      pa.setEnabled(Boolean.TRUE);
      m_Model.addParameter(pa);
      m_Table.select(m_Model.getRowCount() - 1);
      m_Report.setDirty(true);
    }
    else if ("minus".equals(command)) {
      // The Parameter objects are collected before any is removed, because removing by index would
      // shift later rows. With rows 1 and 3 selected, removing row 1 first would move the old row
      // 3 to index 2.
      int[] selected = m_Table.getSelectedRows();
      Parameter[] parameters = new Parameter[selected.length];
      for (int i = 0; i < selected.length; i++)
        parameters[i] = m_Model.getParameter(selected[i]);
      for (int i = 0; i < parameters.length; i++)
        m_Model.removeParameter(parameters[i]);
      m_Report.setDirty(true);
    }
    else if ("copy".equals(command)) {
      // Copies the parameters at the selected rows into a new Holder, which replaces the clipboard
      // contents.
      int[] selected = m_Table.getSelectedRows();
      Holder holder = new Holder();
      for (int i = 0; i < selected.length; i++)
        holder.addContent(m_Report.getParameter(selected[i]));
      ClipboardUtil.setHolder(holder);
    }
    else if ("paste".equals(command)) {
      // Anything in the clipboard that is not a Parameter is skipped. The report is marked dirty
      // only when at least one parameter is added.
      Iterator iter = ClipboardUtil.getHolder().getContentIterator();
      while (iter.hasNext()) {
        Object obj = iter.next();
        if (obj instanceof Parameter) {
          Parameter pa = (Parameter) obj;
          m_Model.addParameter(pa);
          m_Report.setDirty(true);
        }
      }
    }
    else if ("up".equals(command)) {
      // Only the first selected row moves. The selection follows it to its new index.
      int[] selected = m_Table.getSelectedRows();
      m_Model.moveUp(selected[0]);
      m_Table.select(selected[0] - 1);
      m_Report.setDirty(true);
    }
    else if ("down".equals(command)) {
      int[] selected = m_Table.getSelectedRows();
      m_Model.moveDown(selected[0]);
      m_Table.select(selected[0] + 1);
      m_Report.setDirty(true);
    }
  }

  /**
   * Resource keys for the headers, in the column order that getValueAt and setValueAt use: 0 name,
   * 1 value, 2 enabled.
   */
  static final String[] COLUMNS = {
    "TableModel.Name", "TableModel.Value", "TableModel.Enabled",
  };

  private class ParameterModel
    extends ElxTableModel {

    public ParameterModel(String[] columns) {
      super(I18N.ERD, columns);
    }

    public int getRowCount() {
      return m_Report.getParameterCount();
    }

    /**
     * Reporting Boolean for column 2 gives that column a checkbox, which is why setValueAt can
     * cast its value to Boolean.
     */
    public Class getColumnClass(int column) {
      if(column == 2) {
        return Boolean.class;
      }
      return String.class;
    }

    /**
     * For column 2, the ternary always gives back a non-null Boolean object, whatever value
     * isEnabled holds.
     */
    public Object getValueAt(int row, int column) {
      Parameter pa = m_Report.getParameter(row);
      if (column == 0)
        return pa.getKey();
      else if (column == 1)
        return pa.getValue();
      else
        return BooleanUtil.value(pa.isEnabled()) ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean isCellEditable(int row, int column) {
      return true;
    }

    /**
     * Name and value cells store text.toString(). Changing the enabled flag can disable duplicates
     * or enable a whole group, which changes other rows, so a full structure change is fired
     * instead of a single-cell update.
     */
    public void setValueAt(Object text, int row, int column) {
      Parameter pa = m_Report.getParameter(row);
      if (column == 0)
        pa.setKey(text.toString());
      else if (column == 1)
        pa.setValue(text.toString());
      else {
        pa.setEnabled((Boolean) text);
        boolean reload = false;
        // The duplicate check runs first, then the group cascade. Both use |= so that each check
        // always runs.
        reload |= checkDuplicateEnables(pa);
        reload |= checkGroupings(row, pa);
        if (reload)
          fireTableStructureChanged();
      }
      m_Report.setDirty(true);
    }

    public Parameter getParameter(int row) {
      return m_Report.getParameter(row);
    }

    /**
     * The count is read before the add, so it is the index of the new row. With 4 parameters, the
     * new one lands at row 4 and rows 4 to 4 are reported as inserted.
     */
    public void addParameter(Parameter parameter) {
      int count = m_Report.getParameterCount();
      m_Report.addParameter(parameter);
      fireTableRowsInserted(count, count);
      if (checkDuplicateEnables(parameter))
        fireTableStructureChanged();
    }

    public void removeParameter(Parameter parameter) {
      m_Report.removeParameter(parameter);
      int count = m_Report.getParameterCount();
      fireTableRowsDeleted(count, count);
    }

    /**
     * Removes the parameter and puts it back one index earlier, so it swaps with the row above.
     * Moving row 3 takes it out and reinserts it at 2, and the old row 2 shifts down to 3. Both
     * rows are reported as updated.
     */
    public void moveUp(int row) {
      List parameters = m_Report.getParameterList();
      Object o = parameters.remove(row);
      parameters.add(row - 1, o);
      fireTableRowsUpdated(row - 1, row);
    }

    /**
     * The mirror of moveUp. Moving row 3 reinserts it at 4, and the old row 4 shifts up to 3.
     */
    public void moveDown(int row) {
      List parameters = m_Report.getParameterList();
      Object o = parameters.remove(row);
      parameters.add(row + 1, o);
      fireTableRowsUpdated(row, row + 1);
    }

    /**
     * Turns off every other parameter whose key equals pa's key, comparing by object identity to
     * skip pa itself. It returns true if any was turned off. With keys a, b, a, enabling row 2
     * disables row 0.
     */
    private boolean checkDuplicateEnables(Parameter pa) {
      String name = pa.getKey();
      boolean dupeFound = false;
      int count = m_Report.getParameterCount();
      for (int i = 0; i < count; i++) {
        Parameter param = m_Report.getParameter(i);
        if (param == pa)
          continue;
        if (param != null) {
          if (param.getKey().equals(name)) {
            param.setEnabled(Boolean.FALSE);
            dupeFound = true;
          }
        }
      }
      return dupeFound;
    }

    /**
     * Acts only when pa is an enabled "<GROUP>" row, compared without case. It then enables each
     * later row until the next group row or the end, and applies the duplicate check to each. With
     * rows <GROUP>, x, y, <group>, z, enabling row 0 enables x and y and stops at row 3.
     */
    private boolean checkGroupings(int row, Parameter pa) {
      boolean modified = false;
      if ("<GROUP>".equalsIgnoreCase(pa.getKey())) {
        if (BooleanUtil.value(pa.isEnabled())) {
          int count = m_Report.getParameterCount();
          for (int i = row + 1; i < count; i++) {
            Parameter test = m_Report.getParameter(i);
            if ("<GROUP>".equalsIgnoreCase(test.getKey()))
              break;
            test.setEnabled(Boolean.TRUE);
            modified = true;
            checkDuplicateEnables(test);
          }
        }
      }
      return modified;
    }
  }
}
