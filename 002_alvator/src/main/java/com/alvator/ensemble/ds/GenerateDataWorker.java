/*
 * Runs a background job that generates the data of one store inside a composite data source. The
 * diagram-node constructor finds the store and fills m_Values through DataTable.getParams, and it
 * starts the worker only when that call returns true. If no store matches the node, it throws a
 * DataException naming the node. The store-based constructor does not start the worker, so its
 * caller has to. construct reports any DataException or RuntimeException through the error handler
 * and always returns null.
 */
package com.alvator.ensemble.ds;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IErrorHandler;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.ui.ThrobbingPushContext;
import com.alvator.ui.SwingWorker;

import java.util.HashMap;
import java.util.Map;

import nucleus.Elixir;

public class GenerateDataWorker extends SwingWorker
   {
   private final DataStore m_Store;
   private final CompositeDataSource m_DataSource;

   public GenerateDataWorker( CompositeDataSource root, DataStoreGO go )
         throws DataException
      {
      m_DataSource = root;
      String name = m_DataSource.getDiagram().getNodeId(go);
      m_Store = m_DataSource.getDataStore(go);
      if(m_Store!=null)
         {
         assert !m_Store.isResult();
         // m_Values is set by its field initializer before this constructor body runs, so it can
         // be filled here.
         if(DataTable.getParams(go,m_Values,new DataSourceDSL(m_DataSource)))
            start();
         }
      else
         throw new DataException("Can't locate DataStore named "+name);
      }

   public GenerateDataWorker(CompositeDataSource root, DataStore store)
      {
      assert !store.isResult();
      m_DataSource = root;
      m_Store = store;
      }

   public Object construct()
      {
      m_Log.debug("constructing...");
      try
         {
         // The push context is built from the parameter values collected in the constructor.
         ThrobbingPushContext context = ThrobbingPushContext.getPushContext(m_Values);

         DSUtil2.generate(m_DataSource, context, m_Store);
         }
      catch(DataException ex)
         {
         IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
         errorHandler.error( I18N.ENSEMBLE.getString("GenerateDataWorker.ERROR_LOADING_DATA"), ex);
         }
      catch(RuntimeException ex)
         {
         IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
         errorHandler.error(I18N.ENSEMBLE.getString("GenerateDataWorker.ERROR_LOADING_DATA"),ex);
         }
      finally
         {
         m_Log.debug("complete");
         }

      return null;
      }

   private final Map<String,String> m_Values = new HashMap<>();
   private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(GenerateDataWorker.class);
   }
