/*
 * Creates actions whose text and settings are looked up under the given key in the chart actions
 * resource bundle.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirAction;
import com.alvator.chart2.I18N;

public abstract class ChartAction extends ElixirAction {
  public ChartAction(String action) {
    super(I18N.CHART_ACTIONS, action);
  }
}
