/*
 * Shows a caller-owned list of PropertyImplementor rows as a Swing table, one column per Column
 * descriptor that reads and writes a named property on each row. The model subscribes to a
 * ChangeNotifier in its constructor and fires a full data change whenever the notifier reports the
 * configured property; dispose unsubscribes. Edits pass through setValueAt, which applies the
 * column's not-empty and unique flags and reports violations through ElixirJ.error instead of
 * storing. NotifierColumn wraps each write with one veto listener and one change listener.
 */
package com.alvator.erd.util;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Property;
import com.alvator.property.PropertyImplementor;
import com.alvator.property.PropertyType;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nucleus.Elixir;

public class DerivedTableModel extends AbstractTableModel implements ChangeListener {
  
  /**
   * Bit flags for Column; combine them with |, e.g. COL_UNIQUE | COL_NOT_EMPTY gives 3.
   */
  public static final int COL_UNIQUE   = 1;
  public static final int COL_NOT_EMPTY = 2;
  
  public DerivedTableModel(ChangeNotifier notifier, List source, String property, Column[] columns) {
    m_Notifier = notifier;
    m_Source =source;
    m_Property = property;
    m_Columns = columns;
    m_Notifier.addChangeListener(this);
    refresh();
  }
  
  /**
   * When true every cell is editable; when false each column's own editable setting decides.
   */
  public void setEditable(boolean editable) {
    m_IsEditable = editable;
  }
  
  public void dispose() {
    m_Notifier.removeChangeListener(this);
  }
  
  public void beanChanged(ChangeNotifier bean, String property) {
    if (m_Property.equals(property)) {
      refresh();
    }
  }
  
  /**
   * Any reported change to the property redraws all rows, since the model keeps no copy to compare
   * with.
   */
  private void refresh() {
    fireTableDataChanged();
  }

  public int getRowCount() {
    return m_Source.size();
  }

  public int getColumnCount() {
    return m_Columns.length;
  }
  
  public String getColumnName(int col) {
    return m_Columns[col].getPropertyName().getLabel();
  }
  
  /**
   * Prefers the type registered for the column's property in the IMasterPropertyList service;
   * without one it logs a warning and uses the class of the first row's value, or String when the
   * list is empty or that value is null.
   */
  public Class<?> getColumnClass(int col) {
    PropertyType type = Elixir.get(IMasterPropertyList.class).getPropertyType(m_Columns[col].getPropertyName());
    if (type != null) {
      return type.getTypeClass();
    }
    m_Log.warn("No type defined for " + "property " + m_Columns[col].getPropertyName());
    if (m_Source.size() > 0) {
      Object value = getValueAt(0, col);
      return value == null ? String.class : value.getClass();
    }
    return String.class;
  }
  
  public Object getValueAt(int row, int col) {
    PropertyImplementor model = (PropertyImplementor) m_Source.get(row);
    return m_Columns[col].getValue(model);
  }
  
  public void setValueAt(Object value, int row, int col) {
    // Whitespace-only text is refused with an error and nothing is stored; a null value becomes
    // the text "null" here and so passes this check.
    if (m_Columns[col].notEmpty() && String.valueOf(value).trim().length() == 0) {
      ElixirJ.error(m_Columns[col].getPropertyName().getLabel()
        + " must contain a non-whitespace character");
      return;
    }
    // The unique check runs after the empty check, so a value is stored only when both pass.
    if (checkUnique(value, row, col)) {
      PropertyImplementor model = (PropertyImplementor) m_Source.get(row);
      m_Columns[col].setValue(model, value);
    } else {
      ElixirJ.error(m_Columns[col].getPropertyName().getLabel()
        + " '" + value + "' must be unique in this table");
    }

  }
  
  public boolean isCellEditable(int row, int col) {
    if (m_IsEditable) {
      return true;
    } else {
      return m_Columns[col].isEditable();
    }
  }
  
  /**
   * These list mutators fire no table events; the view updates only when the notifier reports the
   * property.
   */
  public void add(Object element) {
    m_Source.add(element);
  }
  
  public void remove(Object element) {
    m_Source.remove(element);
  }
  
  public void add(int index, Object element) {
    m_Source.add(index, element);
  }
  
  public void remove(int index) {
    m_Source.remove(index);
  }
  
  public int indexOf(Object element) {
    return m_Source.indexOf(element);
  }

  /**
   * Swaps a row with the one above and returns its new index. Example: fromRow 3 moves to index 2,
   * rows 2 and 3 are reported updated, and 2 is returned; row 0 stays put and 0 is returned.
   */
  public int moveUp(int fromRow) {
    if (fromRow > 0) {
      Object element = m_Source.remove(fromRow);
      m_Source.add(fromRow - 1, element);
      fireTableRowsUpdated(fromRow - 1, fromRow);
      return fromRow - 1;
    } else {
      return fromRow;
    }
  }
  
  public int moveDown(int fromRow) {
    // The last row, and any index on an empty list, stays where it is and its index is returned
    // unchanged.
    if (fromRow < m_Source.size() - 1) {
      Object element = m_Source.remove(fromRow);
      m_Source.add(fromRow + 1, element);
      fireTableRowsUpdated(fromRow, fromRow + 1);
      return fromRow + 1;
    } else {
      return fromRow;
    }
  }

  /*** PROTECTED METHODS *************** PROTECTED METHODS ***************************/
  
  protected boolean checkUnique(Object value, int row, int col) {
    // Compares the new value with the same column in every other row using equals; the edited row
    // itself is skipped, so re-entering its current value is allowed, and null cells never clash.
    // Columns without COL_UNIQUE always pass.
    if (m_Columns[col].isUnique()) {
      int count = m_Source.size();
      for (int i = 0; i < count; i++) {
        if (i != row) {
          Object cell = getValueAt(i, col);
          if (cell != null && cell.equals(value)) {
            return false;
          }
        }
      }
    }
    return true;
  }
    
  /*** ATTRIBUTES ********* ATTRIBUTES ********* ATTRIBUTES *********************/

  private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DerivedTableModel.class);
  private ChangeNotifier m_Notifier;
  private List m_Source;
  private String m_Property;
  private Column[] m_Columns;
  private boolean m_IsEditable;

  /*** INNER CLASS *************** INNER CLASS ************************************/
  
  public static class Column {
    
    /**
     * Defaults to no flags and a column that is editable only when the whole model is set
     * editable.
     */
    public Column(com.alvator.i18n.Name propertyName) {
      this(propertyName, 0);
    }
    
    public Column(com.alvator.i18n.Name propertyName, int flags) {
      this(propertyName, flags, false);
    }
    
    public Column(com.alvator.i18n.Name propertyName, int flags, boolean editable)  {
      m_PropertyName = propertyName;
      m_Flags = flags;
      m_Editable = editable;
    }
    
    public com.alvator.i18n.Name getPropertyName() {
      return m_PropertyName;
    }
    
    public boolean isUnique() {
      return (m_Flags & COL_UNIQUE) != 0;
    }
    
    public boolean notEmpty() {
      return (m_Flags & COL_NOT_EMPTY) != 0;
    }
    
    /**
     * Reads through the row's Property object for this column's name; NotifierColumn overrides
     * setValue to add listener calls around the write.
     */
    public Object getValue(PropertyImplementor model) {
      return model.getProperty(m_PropertyName).getValue();
    }
    
    public void setValue(PropertyImplementor model, Object value) {
       model.getProperty(m_PropertyName).setValue(value);
     }
    
    public boolean isEditable() {
      return m_Editable;
    }
    
    protected final com.alvator.i18n.Name m_PropertyName;
    protected final int m_Flags;
    protected final boolean m_Editable;
  }
  
  /*** INNER CLASS *************** INNER CLASS ************************************/
  
  public static class NotifierColumn extends Column {
    
    /**
     * All NotifierColumn constructors make the column editable.
     */
    public NotifierColumn(com.alvator.i18n.Name propertyName) {
      super(propertyName, 0, true);
    }
 
    public NotifierColumn(com.alvator.i18n.Name propertyName, int flags) {
      super(propertyName, flags, true);
    }
    
    public NotifierColumn(com.alvator.i18n.Name propertyName, int flags, VetoableChangeListener veto) {
      this(propertyName, flags, veto, null);
    }
    
    public NotifierColumn(com.alvator.i18n.Name propertyName, int flags, PropertyChangeListener change) {
      this(propertyName, flags, null, change);
    }
    
    /**
     * Either listener may be null; a null slot stays free for a later add call.
     */
    public NotifierColumn(com.alvator.i18n.Name propertyName, int flags, VetoableChangeListener veto, PropertyChangeListener change) {
      super(propertyName, flags, true);
      addVetoableChangeListener(veto);
      addPropertyChangeListener(change);
    }
    
    /**
     * The veto listener sees the event before the property is written, and a PropertyVetoException
     * stops both the write and the change notification, reporting its message through
     * ElixirJ.error. The change listener runs only after a successful write. The event's source is
     * this column and its name is the property's name.
     */
    public void setValue(PropertyImplementor model, Object value) {
      Property p = model.getProperty(m_PropertyName);
      Object oldValue = p.getValue();
      PropertyChangeEvent event = new PropertyChangeEvent(this, m_PropertyName.getName(), oldValue, value);
      try {
        if (m_VetoListener != null) {
          m_VetoListener.vetoableChange(event);
        }
        p.setValue(value);
        if (m_Listener != null) {
          m_Listener.propertyChange(event);
        }
      }
      catch(PropertyVetoException pve) {
        ElixirJ.error(getPropertyName().getLabel()
          + " '" + value + "' : " + pve.getLocalizedMessage());
      }
    }

    /**
     * Holds at most one listener; a second add throws IllegalStateException, so the current one
     * must be removed first. Adding null while empty leaves the slot empty.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
      if (m_Listener == null) {
        m_Listener = listener;
      }
      else {
        throw new IllegalStateException("Only a single listener supported");
      }
     
      
    }

    public void addVetoableChangeListener(VetoableChangeListener listener) {
      if (m_VetoListener == null) {
        m_VetoListener = listener;
      }
      else {
        throw new IllegalStateException("Only a single veto listener supported");
      }
    }

    /**
     * Clears the slot only when given the same instance that was added.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
      if (m_Listener == listener) {
        m_Listener = null;
      }
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
      if (m_VetoListener == listener) {
        m_VetoListener = null;
      }
    }
    
    /*** ATTRIBUTES ********* ATTRIBUTES ********* ATTRIBUTES *********************/

    protected VetoableChangeListener m_VetoListener;
    protected PropertyChangeListener m_Listener;
  }
}
