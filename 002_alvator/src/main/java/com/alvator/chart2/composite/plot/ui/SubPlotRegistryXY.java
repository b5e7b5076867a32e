package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;
import com.alvator.chart2.I18N;

import java.io.InputStream;

/**
 * The SubPlotRegistryXY handles the XY sub plot types for use in the
 * application.
 *
 */
public class SubPlotRegistryXY extends AbstractCategoryTypeRegistry
{
   /**
    * Built when the class loads, so the XY configuration is read at that point.
    */
   public static SubPlotRegistryXY REGISTRY =
      new SubPlotRegistryXY();

   /**
    * Handles a chart type registry.
    *
    */
   public SubPlotRegistryXY()
   {
      super(ElxLoggerJ.getLogger(SubPlotRegistryXY.class),
            I18N.CHART);
      load();
   }

   /**
    * Loads the configuration through the class loader of this class.
    * @return the configuration xml which describes the types.
    */
   protected InputStream getConfigStream()
   {
      // Class loader path with no leading slash; a missing file yields null.
      return (getClass().getClassLoader()).getResourceAsStream(
            "com/alvator/chart2/resources/chart-filtered-composite-xy.xml");
   }
}
