package com.alvator.chart2.composite.plot.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;
import com.alvator.chart2.I18N;

import java.io.InputStream;

/**
 * The SubPlotRegistryCategory is used to manage registration
 * of the category sub plot types that are to be used.
 *
 */
public class SubPlotRegistryCategory extends AbstractCategoryTypeRegistry
{
   /**
    * Built when the class loads, and the constructor loads the types, so the configuration is read
    * then.
    */
   public static SubPlotRegistryCategory REGISTRY =
      new SubPlotRegistryCategory();

   /**
    * Handles a chart type registry.
    *
    */
   public SubPlotRegistryCategory()
   {
      super(ElxLoggerJ.getLogger(SubPlotRegistryCategory.class),
            I18N.CHART);
      load();
   }

   /**
    * Loads the configuration through the class loader of this class.
    * @return the configuration xml which describes the types.
    */
   protected InputStream getConfigStream()
   {
      // Path is relative to the class loader root, with no leading slash; a missing resource gives
      // null.
      return (getClass().getClassLoader()).getResourceAsStream(
            "com/alvator/chart2/resources/chart-filtered-composite-category.xml");
   }
}
