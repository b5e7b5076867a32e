package com.alvator.chart2;

import com.alvator.i18n.RBWrapper;

import java.util.ResourceBundle;

/**
 * Chart bundles: CHART names the registry categories and types, CHART_ACTIONS holds the chart
 * actions' names and icons, CHART_UI the wizard texts.
 */
public class I18N {
   public static final ResourceBundle CHART = new RBWrapper(ResourceBundle.getBundle("i18n/chart"));
   public static final ResourceBundle CHART_ACTIONS = new RBWrapper(ResourceBundle.getBundle("i18n/chart-actions"));
   public static final ResourceBundle CHART_UI = new RBWrapper(ResourceBundle.getBundle("i18n/chart-ui"));
}
