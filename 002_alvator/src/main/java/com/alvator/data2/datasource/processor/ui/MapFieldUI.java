/*
 * Describes the map-field processor to the processor wizard. The name, path and description come
 * from "MapField." keys, the type id is "MapField", and new processors start from a fresh
 * MapFieldNode. Its MapFieldPage and InferSchemaPage are created once per instance and reused on
 * every getWizardPages call.
 */
package com.alvator.data2.datasource.processor.ui;

import com.alvator.data2.datasource.processor.IProcessorUI;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.map.InferSchemaPage;
import com.alvator.data2.datasource.processor.map.MapFieldNode;
import com.alvator.data2.datasource.processor.map.MapFieldPage;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.IWizardPage;

import java.util.ArrayList;
import java.util.List;

public class MapFieldUI implements IProcessorUI {

    @Override
    public String getDescription() {
        return I18N.ENSEMBLE.getString("MapField.DESCRIPTION");
    }

    @Override
    public String getName() {
        return I18N.ENSEMBLE.getString("MapField.NAME");
    }

    @Override
    public String getPath() {
        return I18N.ENSEMBLE.getString("MapField.PATH");
    }

    @Override
    public String getType() {
        return "MapField";
    }

    @Override
    public List<IWizardPage> getWizardPages() {
        // MapFieldPage is added before InferSchemaPage, and that is the order handed to the
        // caller. Each call returns a new list holding the same two page objects.
        final List<IWizardPage> li = new ArrayList<IWizardPage>();
        li.add(m_Page1);
        li.add(m_Page2);
        return li;
    }

    @Override
    public ProcessorNode getDefaultNode() {
        return new MapFieldNode();
    }

    @Override
    public String toString() {
        return getName();
    }

    private MapFieldPage m_Page1 = new MapFieldPage();
    private InferSchemaPage m_Page2 = new InferSchemaPage();
}
