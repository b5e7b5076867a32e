/*
 * Describes the group-header element, which has no wizard and no renderer. It is edited through
 * tabs it adds in a fixed order: TOCTab, FormatTab, an optional SortTab for the group, then
 * ScriptTab.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.data2.DataSchema;
import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;
import com.alvator.wizard.tab.SortTab;
import com.alvator.wizard.text.FormatTab;
import com.alvator.wizard.text.TOCTab;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Group Header element.
 */

public class GroupHeaderDefinition implements ComponentDefinition
{
    public String getName() {
        return "group-header";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    public IWizard getWizard(RawModelElement element, boolean editable) {
        return null;
    }

    public boolean hasProperties() {
        return true;
    }

    public boolean hasEditableWizard() {
        return false;
    }

    public void addTabs(RawModelElement element, List<ITabComponent> list) {
        GroupHeader element2 = (GroupHeader) element;
        DataSchema schema = element2.getSection().getSchema();

        list.add(new TOCTab(element2));
        list.add(new FormatTab(element2));

        // The sort tab appears only when the section's schema is non-null and has columns. A
        // schema with three columns therefore yields four tabs, while a null or empty schema
        // yields three, with the script tab still last.
        if ((schema != null) && (schema.getColumnCount() > 0)) {
            list.add(new SortTab(schema, element2.getGroup()));
        }

        list.add(new ScriptTab(element2));
    }

    public UiRenderer getRenderer() {
        return null;
    }

    private Icon ICON = ERDIcons.CHUNK;
}
