package com.alvator.ensemble.ds;

import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.ensemble.canvas.ResultGO;

/**
 * Builds the record sources of a composite data source from its diagram as it is now.
 */
public class DSBuilder {
	public DSBuilder(CompositeDataSource cds) {
		m_DataSource = cds;
	}

	/** Drops the sources built for an older state of the diagram, from the result node on. */
	public void buildResult() {
		ResultGO result = m_DataSource.getDiagram() == null ? null : m_DataSource.getDiagram().getResult();
		m_DataSource.rebuildFromDiagram(result);
	}

	private final CompositeDataSource m_DataSource;
}
