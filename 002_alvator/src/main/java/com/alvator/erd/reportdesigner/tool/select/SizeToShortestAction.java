/*
 * Sets every selected element's height to the smallest height in the selection, between the base
 * class's newWidthHeightCommands and addCommands calls, then repaints.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.icons.ERDIcons;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
class SizeToShortestAction extends AbstractShapeAction {
  
  public SizeToShortestAction(CPSelection cps) {
    super("Size.ToShortest", ERDIcons.SIZE_TO_SHORTEST, cps);
  }
  
  public void actionPerformed(ActionEvent ae) {
    newWidthHeightCommands();
    // On an empty selection the minimum stays at Integer.MAX_VALUE, but the second loop has
    // nothing to assign it to.
    int lowest = Integer.MAX_VALUE;
    for (RawModelElement pe : m_CPSelection.m_Selection) {
      lowest = Math.min(lowest, pe.getHeight());
    }
    for (RawModelElement pe : m_CPSelection.m_Selection) {
      pe.setHeight(lowest);
    }
    addCommands();
    repaint();
  }
}
