package com.alvator.canvas.diagram;

import javax.swing.JFrame;

/**
 * Canvas client interface. Useful for GO's wishing to interface with the application
 * on which the canvas is hosted.
 */
public interface ICanvasContext {
  /**
   * The title of the diagram has changed.
   */
  public static final int STATE_TITLE = 0x01;

  /**
   * The zoom state of the canvas has changed.
   */
  public static final int STATE_ZOOM = 0x02;

  /**
   * The scroll state of the canvas has changed.
   */
  public static final int STATE_SCROLL = 0x04;

  /**
   * Notify the application that a diagram has been opened.
   */
  public void diagramOpened();
  
  /**
   * Indicate that particular parts of a diagram's state have changed.
   * @param flags  the bit mask of the parts of the diagram state whose state has changed
   * @see #STATE_TITLE
   * @see #STATE_SCROLL
   * @see #STATE_ZOOM
   */
  public void diagramChanged(int flags);
  
  /**
   * Display a warning to the user. 
   * @param msg The warning to display.
   */
  public void displayWarning(String msg);
  
  /**
   * Return a JFrame that should be used for child dialogs.
   */
  public JFrame getFrame();
}
