package com.alvator.arch.log;

import ch.qos.logback.classic.spi.ILoggingEvent;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/**
 * The Class LogModel.
 */
public class LogModel extends AbstractTableModel implements Comparable<LogModel> {

  private static final long serialVersionUID = 1L;

  /**
   * Gets the log models.
   *
   * @return the log models
   */
  public static LogModel[] getLogModels() {
    // Returns a snapshot sorted by name. Adding to the array does not register a model.
    LogModel[] models = new LogModel[LOGS.size()];
    LOGS.toArray(models);
    return models;
  }

  /**
   * Constructor for LogModel.
   *
   * @param name the name
   * @param size the size
   */
  public LogModel(String name, int size) {
    // Each model registers itself in a static set ordered by name, so a model whose name equals an
    // existing one is not added.
    m_Name = name;
    m_History = size;

    LOGS.add(this);
  }

  /**
   * Sets the columns.
   *
   * @param columns the new columns
   */
  public void setColumns(String[] columns) {
    m_Columns = columns;
  }

  /**
   * Gets the column count.
   *
   * @return the column count
   */
  @Override
  public int getColumnCount() {
    return m_Columns.length;
  }

  /**
   * Gets the column name.
   *
   * @param columnIndex the column index
   * @return the column name
   */
  @Override
  public String getColumnName(int columnIndex) {
    return m_Columns[columnIndex];
  }

  /**
   * To string.
   *
   * @return the string
   */
  @Override
  public String toString() {
    return m_Name;
  }

  /**
   * Serialize.
   *
   * @param writer the writer
   */
  public void serialize(PrintWriter writer) {
    // Writes only a header naming the model, not its rows.
    writer.println("---- LOGMODEL: " + m_Name + " ----");
    writer.println();
  }

  /**
   * Gets the name.
   *
   * @return the name
   */
  public String getName() {
    return m_Name;
  }

  /**
   * Compare to.
   *
   * @param o the o
   * @return the int
   */
  @Override
  public int compareTo(LogModel o) {
    return m_Name.compareTo(o.m_Name);
  }

  /**
   * Clear.
   */
  public void clear() {
    m_Rows.clear();
    fireTableDataChanged();
  }

  /**
   * Adds the event.
   *
   * @param event the event
   */
  public void addEvent(ILoggingEvent event) {
    // Keeps at most m_History rows. For example, with history 3 and 3 rows, row 0 is dropped and
    // the new event is inserted at index 2.
    int last = m_Rows.size();
    if (last == m_History) {
      m_Rows.remove(0);
      // The delete is reported before the insert, so listeners' row indices match the list at each
      // step.
      fireTableRowsDeleted(0, 0);
      last--;
    }
    m_Rows.add(event);
    fireTableRowsInserted(last, last);
  }

  /**
   * Gets the row count.
   *
   * @return the row count
   */
  @Override
  public int getRowCount() {
    return m_Rows.size();
  }

  /**
   * Gets the value at.
   *
   * @param rowIndex the row index
   * @param columnIndex the column index
   * @return the value at
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    ILoggingEvent event = m_Rows.get(rowIndex);
    // Columns are mapped by position: time, level, logger, message. Labels set through setColumns
    // do not change this mapping, and any other index yields "".
    if (columnIndex == 0) {
      return new Date(event.getTimeStamp());
    } else if (columnIndex == 1) {
      return event.getLevel().toString();
    } else if (columnIndex == 2) {
      return event.getLoggerName();
    } else if (columnIndex == 3) {
      return event.getMessage();
    }
    return "";
  }

  /** The m_ name. */
  private final String m_Name;

  /** The m_ rows. */
  private final List<ILoggingEvent> m_Rows = new ArrayList<>();

  /** The m_ history. */
  private final int m_History;

  /** The m_ columns. */
  private String[] m_Columns = COLUMNS;

  /** The LOGS. */
  private static final Set<LogModel> LOGS = new TreeSet<LogModel>();

  /** The Constant COLUMNS. */
  public static final String[] COLUMNS = new String[] { "Time", "Type",
      "Component", "Description" };
}
