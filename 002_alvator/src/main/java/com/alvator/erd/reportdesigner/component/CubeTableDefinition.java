/*
 * Describes the cube-table element, delegating its wizard and property tabs to CubeTablePage and
 * drawing it with a CubeTableRenderer. It reports properties but no editable wizard.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.CubeTableRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.cube.CubeTablePage;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Cube Table.
 */

public class CubeTableDefinition implements ComponentDefinition
{
    public String getName() {
        return "cube-table";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        // The element must be a CubeTable; any other model type makes the cast throw
        // ClassCastException.
        return CubeTablePage.getWizard((CubeTable) element, editable);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        CubeTablePage.getTabs((CubeTable) element, list);
    }

    /**
     * Each definition instance holds one renderer created along with it, and every call returns
     * that same object.
     */
    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private UiRenderer m_Renderer = new CubeTableRenderer();

    private Icon ICON = ERDIcons.CUBE;
}
