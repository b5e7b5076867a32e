/*
 * Describes the group-footer element, which has no wizard and no renderer. It is edited only
 * through the tabs built here: an optional sort tab for the group, followed by a script tab.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.data2.DataSchema;
import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.tab.ScriptTab;
import com.alvator.wizard.tab.SortTab;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Group Footer element.
 */

public class GroupFooterDefinition implements ComponentDefinition
{
    public String getName() {
        return "group-footer";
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
        GroupFooter element2 = (GroupFooter) element;
        DataSchema schema = element2.getSection().getSchema();

        // The sort tab is added only when the section's schema exists and has at least one column.
        // A null schema, or one with zero columns, leaves just the script tab.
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
