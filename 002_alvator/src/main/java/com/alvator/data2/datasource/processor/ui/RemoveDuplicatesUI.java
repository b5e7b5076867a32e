/*
 * Describes the duplicate-removal processor to the processor wizard. The name, path and
 * description come from "RemoveDuplicatesUI." keys, the type id is "RemoveDuplicates", and new
 * processors start from a fresh DuplicateNode. Its page list joins its own two fixed pages with
 * the pages currently registered in DataStorePageRegistry.
 */
package com.alvator.data2.datasource.processor.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.remdup.DataStoreTypePage;
import com.alvator.data2.datasource.processor.remdup.DuplicateNode;
import com.alvator.data2.datasource.processor.remdup.RemoveDuplicatesPage;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.datastore.DataStorePageRegistry;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;

import java.util.ArrayList;
import java.util.List;

public class RemoveDuplicatesUI implements IProcessorUI {

    @Override
    public String getName() {
        return I18N.ENSEMBLE.getString("RemoveDuplicatesUI.NAME");
    }

    @Override
    public String getPath() {
        return I18N.ENSEMBLE.getString("RemoveDuplicatesUI.PATH");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getDescription() {
        return I18N.ENSEMBLE.getString("RemoveDuplicatesUI.DESCRIPTION");
    }

    @Override
    public String getType() {
        return "RemoveDuplicates";
    }

    @Override
    public List<IWizardPage> getWizardPages() {
        // The order is fixed: RemoveDuplicatesPage, then DataStoreTypePage, then the registered
        // pages in the order the registry returns them.
        final List<IWizardPage> lst = new ArrayList<IWizardPage>();
        lst.add(m_Page);
        lst.add(m_DSPage);
        for (PageHolder holder : DataStorePageRegistry.getPageHolders()) {
            // A holder whose page fails to load is logged by class name and skipped, so the other
            // pages are still returned. The exception itself is not logged.
            try {
                IWizardPage pg = holder.getPage();
                lst.add(pg);
            } catch (Exception ex) {
                m_Log.error("Can't load page " + holder.getPageClassName());
            }
        }
        return lst;
    }

    @Override
    public ProcessorNode getDefaultNode() {
        return new DuplicateNode();
    }

    private RemoveDuplicatesPage m_Page = new RemoveDuplicatesPage();
    private DataStoreTypePage m_DSPage = new DataStoreTypePage();

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(RemoveDuplicatesUI.class);
}
