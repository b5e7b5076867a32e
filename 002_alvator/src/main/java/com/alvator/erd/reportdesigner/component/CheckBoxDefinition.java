/*
 * Describes the checkbox report component to the designer: its registry name, icon, renderer and
 * property tabs, with the wizard and tabs built by CheckBoxPage's static helpers. Only CheckBox
 * elements may be passed, since both helpers cast to that type. Editing goes through the property
 * tabs, not through an editable wizard.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.CheckBoxRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CheckBox;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.misc.CheckBoxPage;

import java.util.List;

import javax.swing.Icon;

public class CheckBoxDefinition implements ComponentDefinition
{

    public String getName()
    {
        return "checkbox";
    }

    public Icon getIcon(RawModelElement elt)
    {
        return(ICON);
    }

    public IWizard getWizard(RawModelElement elt, boolean edit)
    {
        return(CheckBoxPage.getWizard((CheckBox)elt, edit));
    }

    public boolean hasProperties()
    {
        return(true);
    }

    public boolean hasEditableWizard()
    {
        return(false);
    }

    public void addTabs(RawModelElement elt, List<ITabComponent> tabList)
    {
        CheckBoxPage.getTabs((CheckBox)elt, tabList);
    }

    public UiRenderer getRenderer()
    {
        return(m_Renderer);
    }
    
    private Icon ICON = ERDIcons.CHECKBOX;
    private UiRenderer m_Renderer = new CheckBoxRenderer();
}
