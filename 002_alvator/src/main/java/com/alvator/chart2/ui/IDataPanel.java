/*
 * Contract for a panel that edits one ControlSource, is refreshed from the wizard, accepts
 * double-click listeners and answers isOk.
 */
package com.alvator.chart2.ui;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;

public interface IDataPanel
{
  void update(IWizard wizard);
  
  void setControlSource(ControlSource source);
  ControlSource getControlSource();
  
  void addDoubleClickListener(DoubleClickListener listener);
  
  boolean isOk();
}
