/*
 * Implements IDataAccess2 for in-process use: isRemote is false, queries run here on contexts
 * built from the given parameters, and view and generate requests go straight to the panel.
 */
package com.alvator.ensemble.ds;

import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.data2.datasource.jdbc.JDBCDataSource;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.ResultGO;

import java.util.Map;

public class DataAccess implements IDataAccess2 {

	@Override
	public void loadData(DataTable table, String url,
						 IDataSource ds, DataStore store, PushContext context)
	{
		// The worker is built with the table, source, store and context; the url is not used and
		// the worker is not kept.
		new LoadDataWorker(table, ds, store, context);
	}
	
	@Override
	public boolean isRemote() {
		return false;
	}
	
	public DataSchema inferSchema(JDBCDataSource ds,
								  Map<String, String> parms) throws DataException
	{
		// A fresh context per call carries only the given parameters.
		final DefaultPushContext context = new DefaultPushContext();
		context.setParameters(parms);
		return ds.inferSchema(context);
	}
	
	@Override
	public StatisticsListener.Statistics timeSQL(JDBCDataSource ds, Map<String, String> parms)
		throws DataException
	{
		DefaultPushContext context = new DefaultPushContext();
		context.setParameters(parms);
		// Every row is pushed into the statistics listener, so the query runs in full before its
		// statistics are returned.
		StatisticsListener stats = new StatisticsListener();
		ds.pushTo(context, stats);
		return stats.getStatistics();
	}

	@Override
	public void generateData(DSPanel panel, DataStoreGO go) {
		panel.generate(go);
	}
	
	@Override
	public void viewData(DSPanel panel, InOutGO go) {
		// The most specific view is chosen: data stores and results get their own panel views, and
		// any other node gets the generic one.
		if (go instanceof DataStoreGO)
			panel.viewDataStore((DataStoreGO)go);
		else if (go instanceof ResultGO)
			panel.viewResult((ResultGO)go);
		else
			panel.view(go);
	}
	
	public IDataSource getDataSource(String name, IDataSource ds) {
		return ds;
	}

	@Override
	public IDataSource loadData(CompositeDataSource cds, InOutGO go,
								Map<String, String> macros) throws RuntimeException
	{
		// The macros are not used; the node's data source comes straight from the composite.
		return cds.getDataSource(go);
	}
	
}
