/*
 * Describes the validation processor to the processor wizard. The name, path and description come
 * from "ValidationUI." keys, the type id is "Validation", and new processors start from a fresh
 * ValidationNode. It offers no configuration pages.
 */
package com.alvator.data2.datasource.processor.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.validation.ValidationNode;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizardPage;

import java.util.Collections;
import java.util.List;

public class ValidationUI implements IProcessorUI {
    
    @Override
    public String getName() {
        return I18N.ENSEMBLE.getString("ValidationUI.NAME");
    }

    @Override
    public String getPath() {
        return I18N.ENSEMBLE.getString("ValidationUI.PATH");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getDescription() {
        return I18N.ENSEMBLE.getString("ValidationUI.DESCRIPTION");
    }

    @Override
    public String getType() {
        return "Validation";
    }

    @Override
    public List<IWizardPage> getWizardPages() {
        // Returns the shared immutable empty list, so a caller that adds to it gets
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public ProcessorNode getDefaultNode() {
        return new ValidationNode();
    }
    
    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ValidationUI.class);
}
