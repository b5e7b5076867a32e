package com.alvator.canvas.diagram

import java.awt.Dimension
import javax.swing.Icon

import com.alvator.canvas.corego.{Diagram, GO}
import com.alvator.canvas.graph.Node
import com.alvator.canvas.toolbox.IChoice

/**
 * The <code>IPolicy</code> abstracts the policies that must be implemented
 * each diagram. In this interface we just have the methods for finding
 * valid paths between graphical objects, a method to return complete
 * menu choices for the toolbox on the left of the Ensemble application,
 * etc. It is really just a convenience interface to keep
 * all the abstract methods in one place.
 *
 */

trait IPolicy {
  /**
   * Determine whether the specified node/child combination is valid on
   * a Diagram. Note that this method works with Classes, not instances
   * of those types.
   *
   * @param parent The parent node type
   * @param child  The child GO class
   *
   * @return <code>true</code> if the GO may be assigned to the
   *         node; otherwise <code>false</code>.
   */

  def isValidParent(parent: Class[_ <: Node], child: Class[_ <: GO]): Boolean

  /**
   * Return a valid set of connectors between the two classes, if any.
   *
   * @param source The source GO class
   * @param destination The destination GO class
   */

  def getConnectors(source: Class[_ <: GO], destination: Class[_ <: GO]): List[GO]

  /**
   * Return the icon for a diagram background
   *
   * @param d The diagram
   */

  def getBackgroundIcon(d: Diagram): Icon

  /**
   * Returns the size of a diagram
   *
   * @param d The diagram
   */

  def getDiagramSize(d: Diagram): Dimension

  /**
   * Returns the size of a grid on a diagram
   *
   * @param d The diagram
   */

  def getGridSize(d: Diagram): Dimension

  /**
   * Returns the toolbox choices for the application
   */

  def getToolboxChoices: List[IChoice]
}
