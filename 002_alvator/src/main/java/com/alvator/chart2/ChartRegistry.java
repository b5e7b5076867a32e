/*
 * Fills a chart category and type registry from an XML resource on the classpath when constructed,
 * and keeps one shared instance created at class initialization.
 */
package com.alvator.chart2;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;

import java.io.InputStream;

/**
 * Chart types registry.
 */
public class ChartRegistry extends AbstractCategoryTypeRegistry
{
    static public ChartRegistry CHART_REGISTRY = new ChartRegistry ();
 
    // +++ Construction

    /** Creat the chart registry and load the .xml file. */
    public ChartRegistry ()
    {
        super (ElxLoggerJ.getLogger (ChartRegistry.class), I18N.CHART);

        load ();
    }
    
    protected InputStream getConfigStream ()
    {
        // The class loader resolves the path from the classpath root, so it takes no leading
        // slash, and it yields null if the resource is absent.
        return (getClass ().getClassLoader ().getResourceAsStream ("com/alvator/chart2/resources/chart.xml"));
    }
}
