/*
 * Describes the rtf element with a fixed icon, a wizard and property tabs delegated to RTFPage,
 * and one RTFRenderer created per definition instance. It reports properties but no editable
 * wizard.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.RTFRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RTF;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.rtf.RTFPage;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines an RTF element.
 */

public class RTFDefinition implements ComponentDefinition
{
    public String getName() {
        return "rtf";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        return RTFPage.getWizard((RTF) element, editable);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    /**
     * RTFPage adds its tabs to the caller's list in place; the element must be an RTF, or the cast
     * throws ClassCastException.
     */
    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        RTFPage.getTabs((RTF) element, list);
    }

    /**
     * Returns the same renderer instance on every call.
     */
    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.RTF;
    private UiRenderer m_Renderer = new RTFRenderer();
}
