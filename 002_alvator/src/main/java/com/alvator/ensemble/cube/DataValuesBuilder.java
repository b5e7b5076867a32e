/*
 * Runs cube cell calculations on a background daemon thread that starts as soon as the builder is
 * constructed. Callers enqueue Task objects with addTask. The thread takes them in FIFO order
 * through getTask, which blocks while the queue is empty, and runs each one against the shared
 * DataValues and record array given to the constructor. SimpleTask and BlockTask apply a measure's
 * function to the records that lie in both a row's and a column's tree index, then store the
 * result with putValue. A queued TerminateTask makes the loop exit after it runs.
 */
package com.alvator.ensemble.cube;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.DataRecord;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.NestedFunction;
import com.alvator.data2.olap.AllDataSet;
import com.alvator.data2.olap.Index;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;

import java.util.LinkedList;

public final class DataValuesBuilder extends Thread
{
   /** Calculation task interface. */
   public static interface Task
   {
      public void calculate(DataValues data_values, DataRecord[] record_set);
   }

   /** Task to calculate a single data value on a cube */
   public static class SimpleTask implements Task
   {
      private TreeNode m_Row, m_Column;
      private Measure m_Measure;

      public SimpleTask(TreeNode row, TreeNode column, Measure measure)
      {
         m_Row = row;
         m_Column = column;
         m_Measure = measure;
      }

      /**
       * The function is prepared, fed the records in the row and column intersection, and read
       * into data_values before it is reset; reading after reset would store the cleared state.
       */
      public void calculate(DataValues data_values, DataRecord[] record_set)
      {
         Index column_index = m_Column.getTreeIndex();
         Function function = m_Measure.getFunction();
         // A NestedFunction also needs a range: the measure's values collected from the records
         // under the row's parent within this column.
         if (function instanceof NestedFunction)
         {
            TreeNode parent = m_Row.getParent();
            Index parent_set;
            // A row with no parent takes every record as its range, through an AllDataSet sized to
            // the whole record array.
            if (parent != null)
               parent_set = parent.getTreeIndex().intersection(column_index);
            else
               parent_set = new AllDataSet(record_set.length);
            Object[] range_set = parent_set.collect(
               record_set,
               m_Measure.getIndex());
            ((NestedFunction)function).setRange(range_set);
         }

         m_Row
            .getTreeIndex()
            .intersection(column_index)
            .apply(
               function,
               record_set,
               m_Measure.getIndex());
         data_values.putValue(
            m_Row,
            m_Column,
            m_Measure,
            function.getResult());
         function.reset();
      }
   }

   /** Task to calculate a contiguous block on data values on a cube */
   public static class BlockTask implements Task
   {
      private TreeNode[] m_Rows, m_Columns;
      private Measure[] m_Measures;

      public BlockTask(TreeNode[] rows, TreeNode[] columns, Measure[] measures)
      {
         m_Rows = rows;
         m_Columns = columns;
         m_Measures = measures;
      }

      public void calculate(DataValues data_values, DataRecord[] record_set)
      {
         // Visits rows, then columns, then measures, and does the same work as SimpleTask for each
         // triple; 2 rows, 3 columns and 2 measures give 12 putValue calls.
         for (int r = 0; r < m_Rows.length; r++)
            for (int c = 0; c < m_Columns.length; c++)
               for (int m = 0; m < m_Measures.length; m++)
               {
                  Function function = m_Measures[m].getFunction();
                  Index row_index = m_Rows[r].getTreeIndex();
                  Index column_index = m_Columns[c].getTreeIndex();
                  Index index = row_index.intersection(column_index);
                  boolean use_parent = (function instanceof NestedFunction);

                  if (use_parent)
                  {
                     TreeNode parent = m_Rows[r].getParent();
                     Index parent_set;
                     if (parent != null)
                        parent_set = parent.getTreeIndex().intersection(column_index);
                     else
                        parent_set = new AllDataSet(record_set.length);
                     Object[] range_set = parent_set.collect(
                        record_set,
                        m_Measures[m].getIndex());
                     ((NestedFunction)function).setRange(range_set);
                  }

                  index.apply(
                     function,
                     record_set,
                     m_Measures[m].getIndex());
                  data_values.putValue(
                     m_Rows[r],
                     m_Columns[c],
                     m_Measures[m],
                     function.getResult());
                  function.reset();
               }
      }
   }

   /**
    * Queued like any other task; when it is reached it sets the stop flag so run returns after it,
    * and any tasks queued behind it are left unprocessed.
    */
   public static class TerminateTask implements Task
   {
      private DataValuesBuilder m_DataValuesBuilder;

      public TerminateTask(DataValuesBuilder data_values_builder)
      {
         m_DataValuesBuilder = data_values_builder;
      }

      public void calculate(DataValues data_values, DataRecord[] record_set)
      {
         m_DataValuesBuilder.stopTasks();
      }
   }

   private DataValues m_DataValues;
   private DataRecord[] m_Records;
   private boolean m_Stop;

   public DataValuesBuilder(DataValues data_values, DataRecord[] records)
   {
      m_DataValues = data_values;
      m_Records = records;
      // A daemon thread does not keep the JVM alive; the thread starts here, so tasks may be added
      // right after construction.
      setDaemon(true);
      start();
   }

   public void run()
   {
      try
      {
         // The flag is tested only between tasks, so a thread blocked in getTask keeps waiting
         // after stopTasks; queuing a TerminateTask both wakes the thread and sets the flag.
         while (!m_Stop)
            getTask().calculate(m_DataValues, m_Records);
      }
      catch (InterruptedException ie)
      {
         m_Log.warn("DataValuesBuilder interrupted exception");
         Thread.currentThread().interrupt();
      }
   }

   public void stopTasks()
   {
      m_Stop = true;
   }

   public synchronized void addTask(Task new_task)
   {
      // notify wakes the builder thread if it is waiting in getTask; both methods lock this
      // object.
      m_Queue.addLast(new_task);
      notify();
   }

   private LinkedList<Task> m_Queue = new LinkedList<Task>();

   public synchronized Task getTask() throws InterruptedException
   {
      // Looping rather than testing once re-checks the queue after every wakeup.
      while (m_Queue.isEmpty())
         wait();
      return m_Queue.removeFirst();
   }

   private static final ElxLoggerJ m_Log
      = ElxLoggerJ.getLogger(DataValuesBuilder.class);
}
