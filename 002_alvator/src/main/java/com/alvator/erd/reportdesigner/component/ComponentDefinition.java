/*
 * Contract each report component type implements so the registry can hand out its name, icon,
 * wizard, property tabs and renderer by the element's tag name.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.List;

import javax.swing.Icon;

public interface ComponentDefinition
{
    public String getName();
    public Icon getIcon(RawModelElement elt);
    public IWizard getWizard(RawModelElement elt, boolean edit);
    public boolean hasProperties();
    public boolean hasEditableWizard();
    public void addTabs(RawModelElement elt, List<ITabComponent> tabList);
    public UiRenderer getRenderer();    
}
