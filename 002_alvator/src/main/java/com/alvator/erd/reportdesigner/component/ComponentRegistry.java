/*
 * Static lookup table from a model element's tag name to its component definition, used by the
 * designer to get wizards, icons, property tabs and renderers. Each public query reads
 * elt.getTagName() and asks the matching definition. An unknown tag gives null, false or no tabs
 * instead of an error. Definitions are registered under their own getName() in a static
 * initializer that runs on first use of the class. A later registration under the same name
 * replaces the earlier one.
 */
package com.alvator.erd.reportdesigner.component;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

public class ComponentRegistry
{
    public static IWizard getWizard(RawModelElement elt, boolean edit)
    {
        IWizard wizard = null;

        String tagName = elt.getTagName();
        ComponentDefinition def = m_Definitions.get(tagName);

        if (def != null)
            wizard = def.getWizard(elt, edit);

        
        return(wizard);
    }

    public static boolean hasProperties(RawModelElement elt)
    {
        boolean hasProperties = false;

        String tagName = elt.getTagName();
        ComponentDefinition def = m_Definitions.get(tagName);

        if (def != null)
            hasProperties = def.hasProperties();
        
        return(hasProperties);
    }

    public static boolean hasEditableWizard(RawModelElement elt)
    {
        // The local is named hasProperties but holds the editable-wizard answer.
        boolean hasProperties = false;

        String tagName = elt.getTagName();
        ComponentDefinition def = m_Definitions.get(tagName);

        if (def != null)
            hasProperties = def.hasEditableWizard();

        return(hasProperties);
    }

    /**
     * Appends to the caller's list; with no matching definition the list is left unchanged.
     */
    public static void addTabs(RawModelElement elt, List<ITabComponent> raw)
    {
        String tagName = elt.getTagName();
        ComponentDefinition def = m_Definitions.get(tagName);

        if (def != null)
            def.addTabs(elt, raw);
    }

    public static Icon getIcon(RawModelElement elt)
    {
        Icon icon = null;

        ComponentDefinition def = m_Definitions.get(elt.getTagName());

        if (def != null)
            icon = def.getIcon(elt);
        
        return(icon);
    }

    public static UiRenderer getRenderer(RawModelElement elt)
    {
        String tagName = elt.getTagName();
        ComponentDefinition def = m_Definitions.get(tagName);

        UiRenderer r = null;
        
        if (def != null)
            r = def.getRenderer();
        
        return(r);
    }

    public static void register(ComponentDefinition def)
    {
        register(def.getName(), def);
    }

    /**
     * HashMap.put replaces any definition already held under this name.
     */
    public static void register(String name, ComponentDefinition def)
    {
        m_Definitions.put(name, def);
    }

    /**
     * Must stay above the static block: initializers run in textual order, and register would
     * otherwise see a null map.
     */
    private static Map<String, ComponentDefinition> m_Definitions = new HashMap();

    /**
     * Registers 25 definitions, each under the name its getName() returns. Row and column cube
     * headers are separate nested definitions.
     */
    static
    {
        register(new BarcodeDefinition());
        register(new CallbackDefinition());
        register(new ChartDefinition());
        register(new CheckBoxDefinition());
        register(new CubeTableDefinition());
        register(new CubeMeasureDefinition());
        register(new CubeHeaderDefinition.Row());
        register(new CubeHeaderDefinition.Column());
        register(new FieldDefinition());
        register(new GridDefinition());
        register(new ImageDefinition());
        register(new LineDefinition());
        register(new MapDefinition());
        register(new CompositeChartDefinition());
        register(new PageBreakDefinition());
        register(new RectangleDefinition());
        register(new RTFDefinition());
        register(new SubReportDefinition());
        register(new SVGDefinition());
        register(new TableDefinition());

        // These five cover the report's band types rather than placeable elements.
        register(new DetailDefinition());
        register(new GroupHeaderDefinition());
        register(new GroupFooterDefinition());
        register(new SectionHeaderDefinition());
        register(new SectionFooterDefinition());

    }
}
