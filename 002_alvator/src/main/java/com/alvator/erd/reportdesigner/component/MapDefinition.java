/*
 * Describes the map element with a fixed map icon, a wizard and property tabs from MapPage, and a
 * MapRenderer created once per definition instance. It reports properties but no editable wizard.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.MapRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.map.MapPage;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Map element.
 */

public class MapDefinition implements ComponentDefinition
{
    public String getName() {
        return "map";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        // The model type is MapElement; passing any other element makes the cast throw
        // ClassCastException.
        return MapPage.getWizard((MapElement) element, editable);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        MapPage.getTabs((MapElement) element, list);
    }

    /**
     * Returns the same renderer on each call.
     */
    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.MAP;
    private UiRenderer m_Renderer = new MapRenderer();
}
