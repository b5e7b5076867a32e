/*
 * Tab that previews a chart: it receives the wizard, and its 3D camera angle can be set and read
 * back.
 */
package com.alvator.chart2.ui;

import com.alvator.limn.Angle3d;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;

public interface IPreviewTab extends ITabComponent
{
  void setWizard(IWizard wizard);
  
  void setCameraAngle(Angle3d angle);
  Angle3d getCameraAngle();
}
