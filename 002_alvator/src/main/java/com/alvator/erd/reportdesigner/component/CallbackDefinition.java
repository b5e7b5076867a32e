/*
 * Describes the callback report component: registry name, icon, wizard, property tabs and
 * renderer. Tabs are not fixed. They depend on the callback's type, looked up in the callback
 * wizard registry. The renderer is chosen once, in the constructor. Under the remote application
 * id a placeholder renderer showing the icon and the label "Callback" is used, otherwise the real
 * callback renderer.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.arch.IApplication;
import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.CallbackRenderer;
import com.alvator.erd.reportdesigner.renderer.EmptyUiElementRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.callback.CallbackWizard;
import com.alvator.wizard.callback.WizardRegistry;

import java.util.List;

import javax.swing.Icon;

import nucleus.Elixir;

public class CallbackDefinition implements ComponentDefinition
{
    public String getName()
    {
        return "callback";
    }

    public Icon getIcon(RawModelElement elt)
    {
        return(ICON);
    }

    public IWizard getWizard(RawModelElement elt, boolean edit)
    {
        return(new CallbackWizard((CallbackElement) elt, edit));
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
        // The element must be a CallbackElement; the cast throws otherwise.
        CallbackElement cb = (CallbackElement)elt;
        
        WizardRegistry.CallbackType type = WizardRegistry.getType( cb.getType() );

        // A callback type unknown to the registry adds no tabs.
        if (type != null)
            type.buildTabs( cb, tabList );
    }

    public UiRenderer getRenderer()
    {
        return(m_Renderer);
    }

    /**
     * Field initializers run before the constructor body, so ICON is already set when it is handed
     * to the placeholder renderer.
     */
    private Icon ICON = ERDIcons.CALLBACK;
    private UiRenderer m_Renderer;

    public CallbackDefinition()
    {
        if (isRemote())
            m_Renderer = new EmptyUiElementRenderer(ICON, "Callback");
        else
            m_Renderer = new CallbackRenderer();
    }

    /**
     * Compares the running application's id with one fixed id string; equals is called on the
     * literal, so a null id yields false.
     */
    private static boolean isRemote()
    {
        IApplication app = Elixir.get(IApplication.class);
        return("Repertoire-Remote".equals(app.getId()));
    }
}
