/*
 * Singleton registry of composite chart categories and types, read from a classpath XML resource
 * when it is constructed.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.categorytype.AbstractCategoryTypeRegistry;
import com.alvator.chart2.I18N;

import java.io.InputStream;

public class CompositeChartRegistry extends AbstractCategoryTypeRegistry {

	/**
	 * Created when the class is first used, so the XML is read once and the choose page shares
	 * this instance.
	 */
	public static final CompositeChartRegistry REGISTRY = new CompositeChartRegistry();

	public CompositeChartRegistry() {
		super(ElxLoggerJ.getLogger(CompositeChartRegistry.class), I18N.CHART);
		load();
	}

	protected InputStream getConfigStream() {
		// The path is resolved by the class loader, with no leading slash.
		return getClass().getClassLoader().getResourceAsStream("com/alvator/chart2/resources/composite-chart.xml"); //$NON-NLS-1$
	}

}
