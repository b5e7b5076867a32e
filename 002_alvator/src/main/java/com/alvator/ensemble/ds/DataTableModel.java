/*
 * Serves records pushed from a data source as a Swing table model, showing every cell as a
 * formatted String. startData clears the rows, takes the new schema and builds m_ColumnIndices,
 * which maps each visible table column to a schema column and skips hidden names. startGroup and
 * endGroup build a GroupNode tree of row ranges. processRecord keeps records up to m_Limit while
 * counting all it sees, and endData notifies listeners on the Swing event thread. setPushContext
 * must be called before data arrives, since processRecord asks that context whether the load was
 * aborted.
 */
package com.alvator.ensemble.ds;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IAdaptable;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IThrobber;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener2;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.GroupNode;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.attributes.Format;
import com.alvator.data2.datasource.NamedDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.I18NUtil;
import com.alvator.ui.SwingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import nucleus.Elixir;

public class DataTableModel extends AbstractTableModel implements DataListener2
   {
   public DataTableModel()
      {
      // The throbber comes from the Elixir registry; setThrobber can replace it, and a null
      // throbber turns off progress updates and the reset in endData.
      m_Throbber = Elixir.get(IThrobber.class);
      }

   public void setThrobber(IThrobber throbber)
      {
      m_Throbber = throbber;
      }

   public <T> T getAdapter(Class<T> type)
      {
      // An IAdaptable request gets this model, and an IDataSource request gets a named source
      // built from m_UIName; any other type gets null.
      if (type == IAdaptable.class)
         return type.cast(this);
      else if (type == IDataSource.class)
         return type.cast(new NamedDataSource(m_UIName,null));
      else
         return null;
      }

   public void clear()
      {
      // With no schema, getColumnCount reports 0 and getColumnName returns "", so the structure
      // event leaves the table with no columns.
      m_Schema = null;
      m_Rows.clear();
      fireTableStructureChanged();
      }

   public void setUIName(String name)
      {
      m_UIName = name;
      }

   public void setPushContext(PushContext context)
      {
      m_Context = context;
      }

   public void setLimit(int limit)
      {
      m_Limit = limit;
      }

   public int getLimit()
      {
      return m_Limit;
      }

   public void setHideColumns(Set<String> columns)
      {
      // The caller must not pass null, since equals is called on it. The new set only changes the
      // visible columns at the next startData, which rebuilds m_ColumnIndices.
      if(!columns.equals(m_HideColumns))
         {
         m_HideColumns = columns;
         m_SchemaChanged = true;
         }
      }

   public Set<String> getHideColumns()
      {
      return m_HideColumns;
      }

   public void setEditable(boolean editable)
      {
      m_Editable = editable;
      }

   public boolean isEditable()
      {
      return m_Editable;
      }

   public void clearErrorReported()
      {
      m_ErrorReported = false;
      }

   public boolean isErrorReported()
      {
      return m_ErrorReported ;
      }

   public IDataSource getDataSource()
      {
      // Copies only the records kept under the limit, not every record counted in m_TotalRowCount.
      DataRecord[] rows = new DataRecord[m_Rows.size()];
      m_Rows.toArray(rows);
      return new com.alvator.data2.DataTable( m_Name, m_Schema, rows );
      }

   public void setCountAll(boolean countAll)
      {
      m_CountAll = countAll;
      }

   public int getColumnCount()
      {
      if (m_Schema == null)
         return 0;

      return m_ColumnIndices.length;
      }

   public String getColumnName(int columnIdx)
      {
      if (m_Schema == null)
         return "";

      if(columnIdx>=m_ColumnIndices.length)
         return null;
      int actualIdx = m_ColumnIndices[columnIdx];
      if(m_ShowColumnTypes)
         {
         // Builds a two-line HTML header, with the column name on the first line and its type name
         // in parentheses below it.
         return "<html><center>"+m_Schema.getColumnName(actualIdx)
            +"<br>("+m_Schema.getColumnType(actualIdx).getTypeName()
            +")</center></html>";
         }

      return m_Schema.getColumnName(actualIdx);
      }

   public Class<?> getColumnClass(int columnIdx)
      {
      // All values are in Strings
      return String.class;
      }

   public boolean isShowColumnTypes()
      {
      return m_ShowColumnTypes;
      }

   public void setShowColumnTypes(boolean showColumnTypes)
      {
      m_ShowColumnTypes = showColumnTypes;
      }

   public int getRowCount()
      {
      return m_Rows.size();
      }

   public void setTotalRowCount(int totalRowCount)
      {
      m_TotalRowCount = totalRowCount;
      }

   public int getTotalRowCount()
      {
      return m_TotalRowCount;
      }

   public Object getValueAt(int rowIdx, int columnIdx)
      {
      DataRecord r;
      // The size check and the get must happen under one lock, because the loading thread can
      // clear or add rows between two separate calls on the synchronized list.
      synchronized(m_Rows)
         {
         if(rowIdx>=m_Rows.size())
            return null;

         r = m_Rows.get( rowIdx );
         }
      if(columnIdx>=m_ColumnIndices.length)
         return null;

      // Table column indices skip hidden columns, so the schema index comes from m_ColumnIndices.
      // The record itself is indexed by schema position.
      int actualIdx = m_ColumnIndices[columnIdx];

      Object[] values = r.getData();
      if( actualIdx >= values.length )
         {
         m_Log.warn( "No data for columnIdx="+columnIdx+", actualIdx="+actualIdx );
         return null;
         }

      try
         {
         return format( values, actualIdx );
         }
      catch( Throwable ex )
         {
         m_Log.error( "Error formatting data for column "+actualIdx+": "+ex, ex );
         // A formatting failure is logged and shown as "!", so one bad cell does not stop the
         // table from painting.
         return "!";
         }
      }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
      {
      return m_Editable ;
      }

   @Override
   public void setValueAt(Object o, int rowIdx, int columnIdx)
      {
      if(m_Editable)
         {
         int actualIdx = m_ColumnIndices[columnIdx];
         DataRecord r = m_Rows.get( rowIdx );
         DataType type = m_Schema.getColumnType(actualIdx);
         try
            {
            Object newValue;
            // Edited text is parsed with the column's schema type. Other objects are stored
            // unchanged.
            if(o instanceof String)
               newValue = m_Schema.parse(type,(String)o);
            else
               newValue=o;
            r.setData( actualIdx, newValue );
            }
         catch(Exception ex)
            {
            IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
            errorHandler.error( I18NUtil.getString(I18N.ENSEMBLE,"DataTableModel.INVALID_VALUE", o, type.getTypeName() ));
            // The flag stays set until clearErrorReported is called.
            m_ErrorReported = true;
            }
         }
      }

   public DataRecord getRecord(int rowIdx)
      {
      return m_Rows.get( rowIdx );
      }

   public int indexOf(DataRecord r)
      {
      return m_Rows.indexOf( r );
      }


   public void startData(IDataSource dataSource)
      {
      assert m_Context != null :"DataTableModel needs "
                             +"setPushContext called before pushTo is invoked";

      m_Rows.clear();
      m_Name = dataSource.getName();
      DataSchema newSchema = dataSource.getSchema();
      // m_SchemaChanged is only ever set here, never cleared. It stays true across loads until
      // setSchemaChanged(false) is called, so endData keeps firing structure events until then.
      if(m_Schema==null)
         {
         if( newSchema!=null )
            m_SchemaChanged=true;
         }
      else
         {
         if(!m_Schema.equals(newSchema))
            m_SchemaChanged=true;
         }
      m_Schema = newSchema;

      // Example: with schema columns id, name and note and hidden set {note}, m_ColumnIndices
      // becomes [0, 1].
      List<Integer> indices = new ArrayList<>();
      for(int i=0,n= m_Schema.getColumnCount(); i<n; i++)
         {
         String colName = m_Schema.getColumnName(i);
         if(!m_HideColumns.contains(colName))
            indices.add(i);
         }

      m_ColumnIndices = new int[indices.size()];
      for(int i=0; i<m_ColumnIndices.length;i++)
         m_ColumnIndices[i] = indices.get(i);

      m_TotalRowCount = 0;
      // Each load starts a fresh group tree. m_Current tracks the innermost open group.
      m_Root = m_Current = new GroupNode();
      }


   public void startGroup(DataGroup dataGroup)
      {
      // The new group is a child of the group that is open now, and it begins at the index the
      // next stored record will take.
      m_Current = new GroupNode( m_Current, dataGroup.getName() );
      m_Current.setStart( m_Rows.size() );
      }

   public boolean processRecord(DataRecord record)
      {
      if(m_Throbber!=null)
         {
         // The throbber is updated every 50 records counted, including records past the limit that
         // are not stored.
         if(m_TotalRowCount % 50 == 0)
            m_Throbber.updateThrobber();
         }

      // A limit of 0 means no limit. Example: with the default limit of 500, records 1 to 500 are
      // stored. Without count-all, the call for the 500th record returns false. With count-all,
      // later records only raise m_TotalRowCount.
      if(m_Limit==0||m_TotalRowCount<m_Limit)
         m_Rows.add( record );
      m_TotalRowCount++;

      if(m_Limit>0&&m_TotalRowCount>=m_Limit &&!m_CountAll)
         return false;

      return !m_Context.isAborted();
      }


   public void endGroup(DataGroup dataGroup)
      {
      // The stop is the last stored row. If the group got no stored rows, the stop ends up one
      // less than its start.
      m_Current.setStop( m_Rows.size()-1 );
      m_Current = m_Current.getParent();
      }

   public void endData(IDataSource dataSource)
      {
      // invokeAndWait blocks the loading thread until the event-thread listeners have run. A
      // structure change makes the JTable rebuild its columns, while a data change only repaints
      // the rows.
      SwingUtil.invokeAndWait(new Runnable()
         {
         public void run()
            {
            if(m_Throbber!=null)
               m_Throbber.resetThrobber();
            if(m_SchemaChanged)
               fireTableStructureChanged();
            else
               fireTableDataChanged();
            }
         });
      }

   public GroupNode getRoot()
      {
      return m_Root;
      }

   public void setSchemaChanged(boolean changed)
      {
      m_SchemaChanged = changed;
      }

   public boolean isSchemaChanged()
      {
      return m_SchemaChanged;
      }

   protected String format( Object[] row, int columnIdx )
      {
      // columnIdx is a schema index here, not a table column index. A Format attribute's pattern
      // takes priority over the type's default formatting.
      Format fa = m_Schema.getAttributes( columnIdx )
                                   .getAttribute( Format.class );
      if( fa!=null )
         return String.format( fa.getFormat(), row[columnIdx] );

      DataType type = m_Schema.getColumnType( columnIdx );
      return m_Schema.format( type, row[columnIdx] );
      }

   /**
    * Synchronized because the loading thread fills this list while the event thread reads it.
    */
   private List<DataRecord> m_Rows = Collections.synchronizedList(new ArrayList<DataRecord>());
   private String m_Name;
   private DataSchema m_Schema;
   private int m_TotalRowCount;
   private boolean m_CountAll;
   private boolean m_ShowColumnTypes;
   private IThrobber m_Throbber;
   private GroupNode m_Root;
   private GroupNode m_Current;
   private boolean m_SchemaChanged;
   /**
    * Maximum number of stored rows. 0 means no limit.
    */
   private int m_Limit=500;
   private PushContext m_Context;
   private boolean m_Editable;
   private boolean m_ErrorReported;
   private Set<String> m_HideColumns=new HashSet<>();
   /**
    * Maps each table column index to a schema column index. It is rebuilt in startData.
    */
   private int[] m_ColumnIndices;
   private String m_UIName="UI";

   private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DataTableModel.class);
   }
