/*
 * Keeps one list of page holders for data-store target types, filled once when the class loads.
 * DataStoreWizard reads it through getPageHolders and builds a page from each holder for every new
 * wizard.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class DataStorePageRegistry {
	private static List<PageHolder> m_Pages;

	static {
		// This block must stay above the registering block, because static initializers run in
		// text order and registerPage would otherwise add to a null list.
		m_Pages = new ArrayList<>();
	}

    static {
        // This order is the order in which the wizard adds the type pages.
        registerPage(BinaryPage.class);
        registerPage(CSVPage.class);
        registerPage(JSONPage.class);
        registerPage(JDBCPage.class);
        registerPage(ConnectionPoolPage.class);
        registerPage(XMLPage.class);
        registerPage(JavaPage.class);
        registerPage(TextPage.class);
        registerPage(MongoDBPage.class);
        registerPage(XLSXPage.class);
}

    public static void registerPage(final Class<? extends IWizardPage> classPage) {
		m_Pages.add(new PageHolder(classPage));
	}

    public static void registerPage(final Class<? extends IWizardPage> classPage,
	                                final String title,
	                                final String description,
	                                final Icon icon) {
		m_Pages.add(new PageHolder(classPage, title, description, icon));
	}

    /**
     * A read-only view over the live list, so a later registerPage call still shows up for the
     * caller.
     */
    public static List<PageHolder> getPageHolders() {
		return Collections.unmodifiableList(m_Pages);
	}
}
