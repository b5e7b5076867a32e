/*
 * Describes the trim processor to the processor wizard. The name, path and description come from
 * "TrimUI." keys, the type id is "Trim", and new processors start from a fresh TrimNode. It offers
 * no configuration pages.
 */
package com.alvator.data2.datasource.processor.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.trim.TrimNode;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizardPage;

import java.util.ArrayList;
import java.util.List;

public class TrimUI implements IProcessorUI {

    @Override
    public String getName() {
        return I18N.ENSEMBLE.getString("TrimUI.NAME");
    }

    @Override
    public String getPath() {
        return I18N.ENSEMBLE.getString("TrimUI.PATH");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getDescription() {
        return I18N.ENSEMBLE.getString("TrimUI.DESCRIPTION");
    }

    @Override
    public String getType() {
        return "Trim";
    }

    @Override
    public List<IWizardPage> getWizardPages() {
        // Returns no pages, as a new, empty and modifiable list on each call.
        return new ArrayList<IWizardPage>();
    }

    @Override
    public ProcessorNode getDefaultNode() {
        return new TrimNode();
    }

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(TrimUI.class);
}
