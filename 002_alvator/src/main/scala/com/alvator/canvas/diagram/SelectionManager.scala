package com.alvator.canvas.diagram
import scala.language.`3.0-migration`

import java.awt.{ Graphics2D, Point }

import com.alvator.canvas.corego.{ GO, Handle }
import com.alvator.canvas.geometry.RectangleEx

/**
 * The <code>SelectionManager</code> interface defines all the methods
 * needed to deal with selection in an <code>ICoDiagram</code>.
 */

trait SelectionManager {
  /**
   * Selects all objects within a specified rectangle
   *
   * @param rc The rectangle
   */

  def select(rc: RectangleEx)

  /**
   * Performs an shift-select by modifying the current selection with
   * a specified rectangle
   *
   * @param rc The rectangle
   */

  def shiftSelect(rc: RectangleEx)

  /**
   * Retrieves the full rectangle occupied by the current selection
   */

  def getSelectionRect: RectangleEx

  /**
   * Retrieves the full rectangle occupied by the current selection
   * (for painting purposes).
   */

  def getSelectionPaintRect: RectangleEx

  /**
   * Request that the current selection be moved the specified X/Y
   * offsets.
   *
   * @param offx The amount to move the selection along the X-axis
   * @param offy The amount to move the selection along the Y-axis
   */

  def moveSelections(offx: Int, offy: Int)

  /**
   * Determine whether an object is selected
   *
   * @param d The object
   */

  def isSelected(d: GO): Boolean

  /**
   * Adds an object to the current selection
   *
   * @param d The object
   */

  def addSelection(d: GO)

  /**
   * Sets the specified object to be the current selection
   *
   * @param d The object
   */

  def setSelection(d: GO)

  /**
   * Sets many items to be the current selection
   *
   * @param ds The objects to be selected
   */

  def setSelections(ds: Array[GO])

  /**
   * Remove a specified object from the current selection
   *
   * @param d The object
   */

  def removeSelection(d: GO)

  /**
   * Clear all current selections
   */

  def removeAllSelections()

  /**
   * Return the container that is to receive the next selected object. The
   * routine remains in the <code>ICoDiagram</code> interface so
   * containers can decide dynamically who really wants to hold an
   * object.
   */

  def getSelectionContainer: RectangleEx

  /**
   * Add a SelectionListener to receive events when
   * objects are picked.
   *
   * @param sl The SelectionListener concrete class
   */

  def addSelectionListener(sl: SelectionListener)

  /**
   * Remove a previously registerd SelectionListener.
   *
   * @param sl The SelectionListener concrete class
   */

  def removeSelectionListener(sl: SelectionListener)

  /**
   * Return an array of the current selections.
   */

  def getSelections: Array[GO]

  /**
   * Return the Handle that is located at a specific point.
   */

  def handleAtPoint(pt: Point): Handle

  /**
   * Draw the handles of all GOs on the diagram.
   *
   * @param g The graphical context.
   */

  def drawHandles(g: Graphics2D)

  /**
   * Build the selection cache right before user interaction begins since
   * it sometimes takes several seconds to build all the caches. It should
   * not be called automatically otherwise.
   * <p>
   * It is possible that this information may change over time should a
   * person drag in a connector of an existing object. It is assumed that
   * "dragging" actions occur so far apart in time that pauses are needed
   * anyway (and thus, this routine rebuilt). Nonetheless, it should be
   * pointed out that this routine might not work in all cases (and in any
   * event, provides a benefit only with large amounts of selections).
   */

  def buildSelectionCache()
}
