/*
 * Describes the attributes processor to the processor wizard. The name, path and description are
 * localized through I18N keys prefixed "AttributesUI.", the type id is the fixed string
 * "Attributes", and new processors start from a fresh AttributesNode. Its single AttributesPage is
 * created once per instance and handed out in a new list on every getWizardPages call.
 */
package com.alvator.data2.datasource.processor.ui;

import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.attributes.AttributesNode;
import com.alvator.data2.datasource.processor.attributes.AttributesPage;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizardPage;

import java.util.ArrayList;
import java.util.List;

public class AttributesUI implements IProcessorUI {

    @Override
    public String getName() {
        return I18N.ENSEMBLE.getString("AttributesUI.NAME");
    }

    @Override
    public String getPath() {
        return I18N.ENSEMBLE.getString("AttributesUI.PATH");
    }

    /**
     * Returns the localized name, so lists that render entries via toString show it.
     */
    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getDescription() {
        return I18N.ENSEMBLE.getString("AttributesUI.DESCRIPTION");
    }

    @Override
    public String getType() {
        return "Attributes";
    }

    @Override
    public List<IWizardPage> getWizardPages() {
        List<IWizardPage> lst = new ArrayList<IWizardPage>();
        lst.add(m_Page);
        return lst;
    }

    @Override
    public ProcessorNode getDefaultNode() {
        return new AttributesNode();
    }

    private AttributesPage m_Page = new AttributesPage();
}
