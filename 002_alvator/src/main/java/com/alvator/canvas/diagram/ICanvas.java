package com.alvator.canvas.diagram;

import com.alvator.awt.KeyTool;
import com.alvator.awt.KeyboardInterface;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.extras.DiagramWrapper;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * Base functionality requirements for a canvas used in the diagram editor.
 */
public interface ICanvas {
  /**
   * Forces a repaint of the canvas.
   */
  void refresh();
  
  /**
   * Repaints the canvas.
   * @param flags the refresh flags
   */
  void refresh(int flags);
  
  /**
   * Returns the keyboard mapper for the canvas.
   * @return the KeyTool associated with the canvas.
   */
  KeyTool getKeyTool();
  
  /**
   * Sets the tool to be used when handling MouseEvents on the canvas.
   * 
   * @param    tool  the tool to use
   */
  public void setTool(MouseTool tool);

  /**
   * Access the SelectionManager for this canvas.
   * @return  the SelectionManager for the canvas.
   */
  public SelectionManager getSelectionManager();

  /**
   * Returns the JComponent associated with this ICanvas.
   * @return  the JComponent associated with ICanvas.
   */
  public JComponent getComponent();

  /**
   * Retrieves the diagram on the canvas.
   *
   * @return   the diagram to display
   */
  public Diagram getDiagram();

  /**
   * Return the diagram that is currently displayed on the canvas.
   * 
   * @return the diagram being edited. 
   */
  public DiagramWrapper getWrappedDiagram();

  /**
   * Sets the diagram to use in the canvas.
   *
   * @param newDiagram  the diagram to use in the canvas.
   */
  public void setDiagram(Diagram newDiagram);
  
  /**
   * Sets the diagram to use in the canvas with a raw scroll position
   *
   * @param    newDiagram     the diagram to use in the canvas
   * @param    scrollPosition the scroll position to use with the diagram
   * @see      ICanvas#setScrollPosition
   * @see      ICanvas#getScrollPosition
   */
  public void setDiagram(Diagram newDiagram, Point scrollPosition);

  /**
   * Return the raw scroll position.
   * @see ICanvas#setScrollPosition
   * @see ICanvas#setDiagram(Diagram, Point)
   */
  public Point getScrollPosition();

  /**
   * Set the raw scroll position. Scrolls the canvas to the given raw position.
   * @param point   The raw point to use.
   * @see ICanvas#getScrollPosition
   * @see ICanvas#setDiagram(Diagram, Point)
   */
  public void setScrollPosition(Point point);

  /**
   * Forces a repaint for a specific shape on the canvas.
   * @param    shape       the shape to repaint
   * @see      GO
   * @see      Diagram
   * @see      ICanvas#refresh()
   */
  public void drawShape(GO shape);

  /**
   * Forces a repaint for all the shapes in the diagram.
   *
   * @see    ICanvas#refresh()
   */
  public void drawShapes();
  
  /**
   * Forces a repaint of the specific rectangle on the canvas.
   * @param    x       the x coordinate of the rect
   * @param    y       the y coordinate of the rect
   * @param    width   the width of the rect
   * @param    height  the height of the rect
   * @see      ICanvas#refresh()
   */
  public void drawRect(int x, int y, int width, int height);

  /**
   * Bind a canvas context to this canvas.
   *
   * @param  context  the context that provides services for this canvas.
   */
  public void setCanvasContext(ICanvasContext context);
  
  /**
   * Access the associated canvas context.
   */
  public ICanvasContext getCanvasContext();

  /**
   * Return a KeyboardInterface for the currently displayed diagram.
   */
  public KeyboardInterface getKeyboardInterface();
}
