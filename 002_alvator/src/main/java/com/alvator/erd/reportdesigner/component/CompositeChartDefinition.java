/*
 * Describes the composite chart element to the report designer under the name composite-chart. It
 * supplies a fixed icon, a CompositeChartWizard wrapped around the element, and a renderer created
 * reflectively by class name. When that creation yields null, the renderer is replaced by an
 * EmptyUiElementRenderer labelled Composite Chart. It adds no tabs and reports no properties, yet,
 * unlike the other definitions, it reports an editable wizard.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.renderer.EmptyUiElementRenderer;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.ClassUtil;
import com.alvator.wizard.chart.CompositeChartWizard;

import java.util.List;

import javax.swing.Icon;

/**
 * Defines a Composite chart.
 */

public class CompositeChartDefinition implements ComponentDefinition
{

    /**
     * Field initializers run before this body, so m_Renderer already holds the reflective result,
     * and ICON is already set for the fallback renderer.
     */
    public CompositeChartDefinition() {
        // Fall back to an empty renderer if the chart renderer could not be created.

        if (m_Renderer == null) {
            m_Renderer = new EmptyUiElementRenderer(ICON, "Composite Chart");
        }
    }

    public String getName() {
        return "composite-chart";
    }

    public Icon getIcon(RawModelElement element) {
        return ICON;
    }

    /**
     * The element must be a CompositeChart, otherwise the cast throws ClassCastException.
     */
    public IWizard getWizard(RawModelElement element, boolean editable) {
        return new CompositeChartWizard((CompositeChart) element, editable);
    }

    public boolean hasProperties() {
        return false;
    }

    public boolean hasEditableWizard() {
        return true;
    }

    public void addTabs(RawModelElement element, List<ITabComponent> list) {
    }

    public UiRenderer getRenderer() {
        return m_Renderer;
    }

    private Icon ICON = ERDIcons.COMPOSITE_CHART;

    // The renderer class is instantiated by name rather than referenced directly
    private UiRenderer m_Renderer = (UiRenderer) ClassUtil.newInstance("com.alvator.erd.reportdesigner.renderer.CompositeChartRenderer");
}
