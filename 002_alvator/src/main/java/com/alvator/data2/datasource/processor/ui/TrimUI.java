package com.alvator.data2.datasource.processor.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.trim.TrimNode;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the Trim processor, which has no wizard pages.
 */
public class TrimUI implements IProcessorUI {

    @Override
    public String getName() {
        String NAME = I18N.ENSEMBLE.getString("TrimUI.NAME");
        return NAME;
    }

    @Override
    public String getPath() {
        String PATH = I18N.ENSEMBLE.getString("TrimUI.PATH");
        return PATH;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getDescription() {
        String DESCRIPTION = I18N.ENSEMBLE.getString("TrimUI.DESCRIPTION");
        return DESCRIPTION;
    }

    @Override
    public String getType() {
        // The type is a fixed key and is not localized.
        String TYPE = "Trim";
        return TYPE;
    }

    @Override
    public List<IWizardPage> getWizardPages() {
        // A new, empty, modifiable list on every call. Trim has no pages to configure.
        List<IWizardPage> lst = new ArrayList<IWizardPage>();
        return lst;
    }

    @Override
    public ProcessorNode getDefaultNode() {
        // A fresh node on every call.
        return new TrimNode();
    }

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(TrimUI.class);
}
