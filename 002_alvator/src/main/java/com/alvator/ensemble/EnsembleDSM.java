/*
 * Resolves a binding name to a data source by loading the named repository file, with an optional
 * "repository:" prefix. Per-thread bookkeeping records which files are being loaded. A nested
 * request for a file already in progress on the same thread then fails instead of recursing.
 */
package com.alvator.ensemble;

import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.ds.DSUtil2;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import nucleus.Elixir;

/**
 * DSM which resolves repository files, detecting cyclic references.
 * 
 */
public class EnsembleDSM implements DataSourceManager {

	public IDataSource getDataSource(DataSourceManager dsm, String bindingName) {
		if (bindingName == null)
			throw new IllegalArgumentException("Name cannot be null");
		// The 11 stripped characters are the "repository:" prefix, so "repository:sales.ds"
		// becomes "sales.ds".
		final String fileName = bindingName.startsWith("repository:") ? bindingName.substring(11) : bindingName;
		// This is registered before the try. When a nested call throws the cycle error, its
		// finally never runs, so the outer call's entry stays until the outer finally removes it.
		addInProgress(fileName);
		try {
			Repository rep = Elixir.get(Repository.class);
			FileObject fo = rep.getFileJ(fileName);
			if (fo == null || fo.isFolder())
				throw new RuntimeException("File not found: " + fileName);
			try {
				return DSUtil2.load(fo);
			} catch (IOException e) {
				throw new RuntimeException("Can't load " + fileName + " : " + e, e);
			}
		} finally {
			removeInProgress(fileName);
		}
	}

	private void addInProgress(String filename) {
		Set<String> inProgress = m_InProgress.get();
		if (inProgress == null) {
			inProgress = new HashSet<String>();
			m_InProgress.set(inProgress);
		} else if (inProgress.contains(filename))
			throw new RuntimeException("Cyclic reference to " + filename);
		inProgress.add(filename);
	}

	private void removeInProgress(String filename) {
		m_InProgress.get().remove(filename);
	}

	/**
	 * Each thread gets its own set, created lazily on first use.
	 */
	private ThreadLocal<Set<String>> m_InProgress = new ThreadLocal<Set<String>>();
}
