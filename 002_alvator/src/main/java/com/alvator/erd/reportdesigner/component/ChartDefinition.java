/*
 * Describes the chart report component: registry name, icon, wizard and renderer, with no property
 * tabs. Chart editing goes through the wizard, which is reported as editable. The renderer is
 * loaded by class name through ClassUtil. If that yields null, the constructor falls back to a
 * placeholder renderer showing the chart icon and the label "Chart".
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.EmptyUiElementRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.ClassUtil;
import com.alvator.wizard.chart.ChartWizard;

import java.util.List;

import javax.swing.Icon;

public class ChartDefinition implements ComponentDefinition
{
    public String getName()
    {
        return "chart";
    }

    public Icon getIcon(RawModelElement elt)
    {

        return(ICON);
    }

    public IWizard getWizard(RawModelElement elt, boolean edit)
    {
        return(new ChartWizard((Chart) elt, edit));
    }

    /**
     * Charts expose no property tabs; addTabs below adds nothing, and editing goes through the
     * editable wizard instead.
     */
    public boolean hasProperties()
    {
        return(false);
    }

    public boolean hasEditableWizard()
    {
        return(true);
    }

    public void addTabs(RawModelElement elt, List<ITabComponent> tabList)
    {}

    public UiRenderer getRenderer()
    {
        return(m_Renderer);
    }

    private Icon ICON = ERDIcons.CHART;
    /**
     * Created by class name rather than by a direct constructor call; the result is checked for
     * null in the constructor, which runs after this initializer.
     */
    private UiRenderer m_Renderer = (UiRenderer) ClassUtil.newInstance("com.alvator.erd.reportdesigner.renderer.ChartRenderer");

    public ChartDefinition()
    {
        if (m_Renderer == null)
            m_Renderer = new EmptyUiElementRenderer(ICON, "Chart");

    }
}
