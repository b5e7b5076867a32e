/*
 * Describes the line element, pairing a fixed line icon and one LineRenderer per definition
 * instance with a wizard and property tabs built by LinePage. It reports properties but no
 * editable wizard.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.LineRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.line.LinePage;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Line element.
 */

public class LineDefinition implements ComponentDefinition
{
    public String getName() {
        return "line";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        return LinePage.getWizard((Line) element, editable);
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    /**
     * LinePage appends its tabs to the given list in place; a non-Line element makes the cast
     * throw ClassCastException before anything is added.
     */
    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        LinePage.getTabs((Line) element, list);
    }

    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private UiRenderer m_Renderer = new LineRenderer();

    private Icon ICON = ERDIcons.LINE;
}
