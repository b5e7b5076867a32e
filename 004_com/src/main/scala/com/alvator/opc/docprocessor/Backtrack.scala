/*
 * Walks a JDOM element tree depth-first as an immutable cursor, each step paired with a parent in
 * a new tree. A Backtrack holds one original parent's element children, an index and the level
 * above; next steps forward and returns None once the walk ends.
 */
package com.alvator.opc.docprocessor

import org.jdom.Element
import scala.jdk.CollectionConverters.ListHasAsScala

object Backtrack {
    /**
     * Starts at index 0 with no level above, over the parent's element children only.
     */
    def apply(originalParent: Element, newParent: Element): Backtrack = Backtrack(
      None,
      originalParent,
      newParent,
      0,
      originalParent.getChildren().asScala.collect { case e: Element => e }.toVector
    )

    def nextUp(current: Backtrack): Option[Backtrack] = current.btParent.flatMap { parent =>
        // Moves one past the current parent within its own level; e.g. with children [a, b] and
        // current parent b, pIdx is 2, so it climbs again.
        val pIdx = parent.children.indexOf(current.originalParent) + 1
        pIdx >= parent.children.size match {
            case true  => nextUp(parent)
            case false => Some(Backtrack(parent.btParent, parent.originalParent, parent.newParent, pIdx, parent.children))
        }
    }
}

final case class Backtrack(
  btParent: Option[Backtrack],
  originalParent: Element,
  newParent: Element,
  index: Int = 0,
  children: Vector[Element]) {

    //the child at the current index, if any
    lazy val optChild: Option[Element] = children.lift(index)

    //get the next step in the tree
    def next(descend: Boolean): Option[Backtrack] = optChild match {
        case None => Backtrack.nextUp(this)
        case Some(child) =>
            val nextChildren = child.getChildren().asScala.collect { case e: Element => e }.toVector
            //if they want to descend and there are actually nodes down here then lets go there
            if (nextChildren.nonEmpty && descend) {
                // The new level's target is the last element already in newParent, or newParent
                // itself if it has none.
                newParent.getChildren().asScala.collect { case e: Element => e }.toVector match {
                    case v if v.isEmpty => Some(Backtrack(Some(this), child, newParent, 0, nextChildren))
                    case v              => Some(Backtrack(Some(this), child, v.last, 0, nextChildren))
                }
            } else if (children.indices.contains(index + 1)) {
                Some(Backtrack(btParent, originalParent, newParent, index + 1, children))
            } else {
                Backtrack.nextUp(this)
            }
    }

    override def toString(): String =
        s"${XMLUtil.id(originalParent)} index=$index -> ${XMLUtil.id(newParent)}"
}
