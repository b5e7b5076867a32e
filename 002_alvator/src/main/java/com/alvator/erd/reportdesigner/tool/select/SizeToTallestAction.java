/*
 * Sets every selected element's height to the largest height in the selection, between the base
 * class's newWidthHeightCommands and addCommands calls, then repaints.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
class SizeToTallestAction extends AbstractShapeAction {
  
  public SizeToTallestAction(CPSelection cps) {
    super("Size.ToTallest", ERDIcons.SIZE_TO_TALLEST, cps);
  }
  
  public void actionPerformed(ActionEvent ae) {
    newWidthHeightCommands();
    // Example: heights 10, 25 and 18 all become 25.
    int highest = 0;
    for (RawModelElement pe : m_CPSelection.m_Selection) {
      highest = Math.max(highest, pe.getHeight());
    }
    for (RawModelElement pe : m_CPSelection.m_Selection) {
      pe.setHeight(highest);
    }
    addCommands();
    repaint();
  }
}
