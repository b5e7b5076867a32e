/*
 * Describes the JavaScript processor to the processor wizard. The name, path and description come
 * from "JavaScriptProcessor." keys, the type id is "JavaScript", and new processors start from a
 * fresh JavaScriptNode. Its script and schema pages are created once per instance and reused on
 * every getWizardPages call.
 */
package com.alvator.data2.datasource.processor.ui;

import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.javascript.JSSchemaPage;
import com.alvator.data2.datasource.processor.javascript.JSScriptsPage;
import com.alvator.data2.datasource.processor.javascript.JavaScriptNode;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizardPage;

import java.util.ArrayList;
import java.util.List;

public class JavaScriptUI implements IProcessorUI {

    @Override
    public String getName() {
        return I18N.ENSEMBLE.getString("JavaScriptProcessor.NAME");
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getPath() {
        return I18N.ENSEMBLE.getString("JavaScriptProcessor.PATH");
    }

    @Override
    public String getType() {
        return "JavaScript";
    }

    @Override
    public String getDescription() {
        return I18N.ENSEMBLE.getString("JavaScriptProcessor.DESCRIPTION");
    }

    @Override
    public List<IWizardPage> getWizardPages() {
        // JSScriptsPage is added before JSSchemaPage, and that is the order handed to the caller.
        // Each call returns a new list holding the same two page objects.
        final List<IWizardPage> lst = new ArrayList<IWizardPage>();
        lst.add(m_Page1);
        lst.add(m_Page2);
        return lst;
    }

    @Override
    public ProcessorNode getDefaultNode() {
        return new JavaScriptNode();
    }

    private JSScriptsPage m_Page1 = new JSScriptsPage();
    private JSSchemaPage m_Page2 = new JSSchemaPage();
}
