/*
 * Declares one callback, applyRepaint, which takes no arguments and returns nothing.
 */
package com.alvator.ui.property;

public interface IApplyRepainter
{
  public void applyRepaint();
}
