/*
 * Describes the page-break element, which offers no wizard, no properties, no tabs and no
 * renderer; only its name and a fixed icon carry information.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Page Break element.
 */

public class PageBreakDefinition implements ComponentDefinition
{
    public String getName() {
        return "page-break";
    }

    /**
     * The element argument is ignored, so every page break shows the same icon.
     */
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

    public void addTabs(RawModelElement element, List<ITabComponent> list) {
    }

    /**
     * Always returns null, because m_Renderer is initialised to null and never reassigned in this
     * class.
     */
    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.PAGE_BREAK;

    private UiRenderer m_Renderer = null;
}
