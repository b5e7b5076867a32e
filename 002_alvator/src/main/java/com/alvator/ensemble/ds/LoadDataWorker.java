/*
 * Loads a data source into a DataTable's model on an abortable background worker. With a given
 * push context the worker starts at once. Otherwise parameters are collected first, and the worker
 * starts only if DataTable.getParams returns true. construct pushes the source into the model
 * under the model's lock. interrupt and finished both refresh the table's structure and
 * decorations, then drop the context and the parameter values.
 */
package com.alvator.ensemble.ds;

import com.alvator.arch.IErrorHandler;
import com.alvator.arch.worker.AbortableSwingWorker;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ui.ThrobbingPushContext;

import java.util.HashMap;
import java.util.Map;

import nucleus.Elixir;

public class LoadDataWorker extends AbortableSwingWorker
   {

   public LoadDataWorker(DataTable table,
                         IDataSource dataSource,
                         DataStore store,
                         PushContext context)
      {
      super("Load "+dataSource.getName());
      m_DataTable = table;
      m_DataSource = dataSource;
      m_DataStore = store;
      m_Context = context;
      if(m_Context==null)
         {
         // For a result store, parameters come from the data source. For any other store they come
         // from the store, and the load switches to the store's own data source.
         if(m_DataStore.isResult())
            {
            if(DataTable.getParams(m_DataSource.getParameters(), m_Values,
                                   new DataSourceDSL( m_DataSource)))
               start();
            }
         else if(DataTable.getParams( m_DataStore.getParameters(), m_Values,
                                      new DataSourceDSL( m_DataSource) ))
            {
            m_DataSource = m_DataStore.getDataSource();
            start();
            }
         }
      else
         start();
      }

   public Object construct()
      {
      DataTableModel model = m_DataTable.getModel();
      Map<String,String> values = m_Values;
      // Locking the model keeps two loads into the same model from mixing their rows.
      synchronized (model)
         {
         model.setCountAll(m_DataTable.isCountAllRecords());

         try
            {
            PushContext context = m_Context;
            if(context==null)
               context = ThrobbingPushContext.getPushContext(values);
            // Registering a DefaultPushContext ties it to this abortable worker.
            if(context instanceof DefaultPushContext)
               register((DefaultPushContext)context);
            // The model must have its context before pushTo, because startData asserts it is set
            // and processRecord reads its abort flag.
            model.setPushContext(context);
            m_DataSource.pushTo(context, model);
            }
         catch(Exception ex)
            {
            IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
            errorHandler.error(I18N.ENSEMBLE.getString("GenerateDataWorker.ERROR_LOADING_DATA"), ex);
            }
         }
      return null;
      }

   public void interrupt()
      {
      super.interrupt();
      m_DataTable.getModel().fireTableStructureChanged();
      m_DataTable.updateDecorations();
      // Clearing these after the last table refresh leaves no load state behind on the finished
      // worker.
      m_Context = null;
      m_Values  = null;
      }

   public void finished()
      {
      super.finished();
      m_DataTable.getModel().fireTableStructureChanged();
      m_DataTable.updateDecorations();
      m_Context = null;
      m_Values  = null;
      }

   private DataTable m_DataTable;
   private IDataSource m_DataSource;
   private DataStore m_DataStore;
   private PushContext m_Context;
   private Map<String,String> m_Values = new HashMap<>();

   }
