/*
 * Describes the cube-measure element. It shares the cube icon, hands wizard construction and tab
 * filling to CubeMeasurePage, reports properties but no editable wizard, and provides no renderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.cube.CubeMeasurePage;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Cube Measure element.
 */

public class CubeMeasureDefinition implements ComponentDefinition
{
    public String getName() {
        return "cube-measure";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        return CubeMeasurePage.getWizard((CubeMeasure) element, editable);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    /**
     * CubeMeasurePage appends its tabs to the caller's list in place; the element must be a
     * CubeMeasure, or the cast throws ClassCastException.
     */
    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        CubeMeasurePage.getTabs((CubeMeasure) element, list);
    }

    public UiRenderer getRenderer() {
        return null;
    }

    private Icon ICON = ERDIcons.CUBE;
}
