/*
 * Describes the detail element, which has no wizard and no renderer; it is edited only through the
 * tabs it builds itself.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;
import com.alvator.wizard.text.FormatTab;
import com.alvator.wizard.text.TOCTab;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Detail element.
 */

public class DetailDefinition implements ComponentDefinition
{
    public String getName() {
        return "detail";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    /**
     * Returns null, so no wizard is offered for a detail; hasEditableWizard also returns false.
     */
    public IWizard getWizard(RawModelElement element, boolean editable) {
        return null;
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    /**
     * Appends three tabs in a fixed order, TOCTab, FormatTab, then ScriptTab, each bound to the
     * same Detail. A non-Detail element makes the cast throw ClassCastException before any tab is
     * added.
     */
    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        Detail detail = (Detail) element;
        list.add(new TOCTab(detail));
        list.add(new FormatTab(detail));
        list.add(new ScriptTab(detail));
    }

    public UiRenderer getRenderer() {
        return null;
    }

    private Icon ICON = ERDIcons.CHUNK;
}
