/*
 * Describes the rect element, which is drawn by a RectangleRenderer held per definition instance.
 * It has no wizard, no properties and no tabs, so apart from the renderer it supplies only its
 * name and a fixed icon.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.RectangleRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Rectangle element.
 */

public class RectangleDefinition implements ComponentDefinition
{
    public String getName() {
        return "rect";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        return null;
    }

    public boolean hasProperties() {
        return false;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    /**
     * Leaves the list unchanged, which matches hasProperties returning false.
     */
    public void addTabs(RawModelElement element, List<ITabComponent> list) {
    }

    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.RECTANGLE;

    private UiRenderer m_Renderer = new RectangleRenderer();
}
