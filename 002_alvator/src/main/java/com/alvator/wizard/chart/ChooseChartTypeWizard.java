package com.alvator.wizard.chart;

import com.alvator.report2.I18N;
import com.alvator.ui.wizard.Wizard;

/**
 * A wizard for choosing the chart type.
 */
public class ChooseChartTypeWizard extends Wizard {
  /*----------------------------------------
   |                      C O N S T R U C T O R S                       |
   ----------------------------------------*/
  
  /**
   * Creates a new chart wizard.
   */
  public ChooseChartTypeWizard(boolean readOnly){
    // This reuses the chart wizard title and adds no pages in its constructor.
    super(I18N.ERD.getString("ChartWizard.title"));
    setReadOnly(readOnly);
  }
}
