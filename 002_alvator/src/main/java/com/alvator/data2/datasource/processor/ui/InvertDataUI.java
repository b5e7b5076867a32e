/*
 * Describes the invert-data processor to the processor wizard. The name, path and description are
 * localized through "InvertDataUI." keys, the type id is "InvertData", and new processors start
 * from a fresh InvertDataNode. Its two pages are created once per instance and reused on every
 * getWizardPages call.
 */
package com.alvator.data2.datasource.processor.ui;

import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.invert.InferSchemaPage;
import com.alvator.data2.datasource.processor.invert.InvertDataPage;
import com.alvator.data2.datasource.processor.invert.InvertDataNode;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizardPage;

import java.util.ArrayList;
import java.util.List;

public class InvertDataUI implements IProcessorUI {

    @Override
    public String getName() {
        return I18N.ENSEMBLE.getString("InvertDataUI.NAME");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getPath() {
        return I18N.ENSEMBLE.getString("InvertDataUI.PATH");
    }

    @Override
    public String getType() {
        return "InvertData";
    }

    @Override
    public String getDescription() {
        return I18N.ENSEMBLE.getString("InvertDataUI.DESCRIPTION");
    }

    @Override
    public List<IWizardPage> getWizardPages() {
        // InvertDataPage is added before InferSchemaPage, and that is the order handed to the
        // caller. A new list is built each time around the same two page objects.
        final List<IWizardPage> lst = new ArrayList<IWizardPage>();
        lst.add(m_Page1);
        lst.add(m_Page2);
        return lst;
    }

    @Override
    public ProcessorNode getDefaultNode() {
        return new InvertDataNode();
    }

    private InvertDataPage m_Page1 = new InvertDataPage();
    private InferSchemaPage m_Page2 = new InferSchemaPage();
}
