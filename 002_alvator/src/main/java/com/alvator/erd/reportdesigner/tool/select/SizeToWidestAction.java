/*
 * Sets every selected element's width to the largest width in the selection, between the base
 * class's newWidthHeightCommands and addCommands calls, then repaints.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
class SizeToWidestAction extends AbstractShapeAction {
  
  public SizeToWidestAction(CPSelection cps) {
    super("Size.ToWidest", ERDIcons.SIZE_TO_WIDEST, cps);
  }
  
  public void actionPerformed(ActionEvent ae) {
    newWidthHeightCommands();
    // Example: widths 40, 120 and 90 all become 120.
    int widest = 0;
    for (RawModelElement pe : m_CPSelection.m_Selection) {
      widest = Math.max(widest, pe.getWidth());
    }
    for (RawModelElement pe : m_CPSelection.m_Selection) {
      pe.setWidth(widest);
    }
    addCommands();
    repaint();
  }
}
