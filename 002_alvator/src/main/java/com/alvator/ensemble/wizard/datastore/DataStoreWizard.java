/*
 * Wizard that edits a DataStoreGO. It shows a type page first, then one page for each registered
 * data-store type that loads, then the error-store page. Finishing lets the type page save its
 * fields, then the page for the selected type, and then marks the diagram dirty. Name uniqueness
 * is checked against the other data stores in the same diagram.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;
import com.alvator.util.FileUtil;
import com.alvator.util.URLUtil;
import com.alvator.wizard.GOWizard;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataStoreWizard extends GOWizard implements INodeHolder {

	public DataStoreWizard(final DataStoreGO m_GO) {
		super("DataStoreWizard.TITLE");
		this.m_GO = m_GO;
		buildPages();
	}

	protected DataStoreWizard(final String title, final DataStoreGO m_GO) {
		super(title);
		this.m_GO = m_GO;
		buildPages();
	}

	@Override
	public Node getNode() {
		return m_GO;
	}

	public DataStoreGO getGO() {
		return m_GO;
	}

	//IWizard implementation

	public boolean canFinish() {
		return getContainer().getCurrentPage().isPageComplete();
	}

	public boolean performFinish() {
		m_DataStoreTypePage.performFinish();
		// The type page must finish first. Its next page is the one for the current type
		// selection, which is null when that type has none.
		final TypePage nextPage = (TypePage) m_DataStoreTypePage.getNextPage();
		if (nextPage != null) {
			nextPage.performFinish();
		}

		DiagramExtras.setDirty(true);
		return true;
	}

	//Methods

	protected void buildPages() {
		m_DataStoreTypePage = new DataStoreTypePage(m_GO);
		m_Pages.add(m_DataStoreTypePage);
		// A page that fails to load is logged and skipped, so the wizard still opens without it.
		for (final PageHolder holder : DataStorePageRegistry.getPageHolders()) {
			try {
				m_Pages.add(holder.getPage());
			} catch (final Exception ex) {
				m_Log.error("Can't load page: " + holder.getPageClassName());
			}
		}
		m_Pages.add(new ErrorStorePage());
		// Pages are attached only after the whole list is built, and each page builds its
		// components inside setWizard.
		for (final IWizardPage page : m_Pages) {
			page.setWizard(this);
		}
	}

	protected static String ensureURL(final String urlString) {
		// Blank input gives "". URLs and strings containing "$" pass through unchanged. Anything
		// else is taken as a file path, so "data/out.json" becomes the file URL that
		// FileUtil.asURL returns.
		if ((urlString == null) || (urlString.trim().length() == 0)) {
			return "";
		}

		if (URLUtil.isURL(urlString)) {
			return urlString;
		}

		if (urlString.indexOf("$") >= 0) {
			return urlString;
		}

		return FileUtil.asURL(new File(urlString));
	}

	protected boolean isNameOk(final String nameIn) {
		// The names are gathered once per wizard and cached, so a store renamed elsewhere while
		// the wizard is open is not seen.
		if (m_OtherDataStoreNames == null) {
			buildDataStoreNames();
		}

		return !m_OtherDataStoreNames.contains(nameIn);
	}

	private void buildDataStoreNames() {
		m_OtherDataStoreNames = new HashSet<>();
		for (final GO go : (List<GO>) (List) m_GO.getDiagram().getChildGOs()) {
			// This GO is left out, so keeping the store's current name passes the uniqueness
			// check.
			if ((go != m_GO) && (go instanceof DataStoreGO)) {
				m_OtherDataStoreNames.add(((DataStoreGO) go).getText());
			}
		}
	}

	private final DataStoreGO m_GO;
	private Set<String> m_OtherDataStoreNames;
	private DataStoreTypePage m_DataStoreTypePage;

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DataStoreWizard.class);
}
