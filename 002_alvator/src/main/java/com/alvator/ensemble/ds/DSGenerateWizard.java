/*
 * Loads a data source file, takes values for its parameters when it has any, and then generates
 * its data stores on a background worker. performFinish fills m_Values through populateProperties
 * and only then calls generate. generate hands the same map to the push context of each store.
 */
package com.alvator.ensemble.ds;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IErrorHandler;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ui.ThrobbingPushContext;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.ui.SwingWorker;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nucleus.Elixir;

/**
 * Generates every data store of a data source file. When the source has parameters the wizard
 * asks for their values first; Finish then generates.
 */
public class DSGenerateWizard extends ParameterUI {

	public DSGenerateWizard(FileObject fo) throws IOException {
		this(DSUtil2.load(fo));
	}

	private DSGenerateWizard(IDataSource ds) {
		super(ds.getParameters(), new DataSourceDSL(ds));
		// The source is unwrapped here so that the instanceof test in generate sees the underlying
		// source.
		m_DataSource = MutableDataSource.unwrap(ds);
		m_NeedsWizard = !ds.getParameters().isEmpty();
	}

	public boolean needsWizard() {
		return m_NeedsWizard;
	}

	public boolean performFinish() {
		super.performFinish();
		populateProperties(m_Values);
		generate();
		return true;
	}

	/** Generates the stores in the background; a source that is not a flow has none. */
	public void generate() {
		if (!(m_DataSource instanceof CompositeDataSource))
			return;
		final CompositeDataSource cds = (CompositeDataSource) m_DataSource;
		new SwingWorker() {
			public Object construct() {
				try {
					// Stores are generated one after another in the worker thread, and the count
					// each one returns is only logged.
					for (DataStore store : cds.getDataStores()) {
						int count = DSUtil2.generate(cds, ThrobbingPushContext.getPushContext(m_Values), store);
						m_Log.info("generated " + store.getName() + ": " + count + " records");
					}
				}
				catch (DataException | RuntimeException ex) {
					// The first DataException or RuntimeException ends the loop, so stores after
					// the failing one are not generated; the error goes to the registered error
					// handler.
					Elixir.get(IErrorHandler.class).error(I18N.ENSEMBLE.getString("DSPanel.ERROR_SAVING_DATASTORE"), ex);
				}
				return null;
			}
		}.start();
	}

	private final IDataSource m_DataSource;
	private final boolean m_NeedsWizard;
	private final Map<String, String> m_Values = new HashMap<String, String>();
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DSGenerateWizard.class);
}
