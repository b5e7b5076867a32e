/*
 * Helpers for reading and editing a JDOM element tree: matching by name and namespace, listing
 * ancestors, building positional ids, finding siblings, inserting and removing. Each helper walks
 * upward with getParent, treating an Element parent as one more step and anything else, such as a
 * Document or null, as the top. The sibling lookups return None unless the element's parent chain
 * reaches a Document.
 */
package com.alvator.opc.docprocessor

import scala.jdk.CollectionConverters._
import org.jdom._

object XMLUtil {

  def equals(e: Element, name: String, ns: Namespace): Boolean = {
    name == e.getName && ns.equals(e.getNamespace)
  }
    
  /**
   * Nearest parent comes first and the root element last; an element with no Element parent yields
   * Nil.
   */
  def ancestors(e: Element): List[Element] = {
    buildAncestors(e)
  }
  
  // Dotted path of child indices from the root element
  def id(e: Element): String = {
    Option(e.getParent) match {
      // indexOf counts all content, so text nodes shift the numbers; for example, the child at
      // content index 2 under the root gives "0.2".
      case Some(p: Element) => id(p) + "." + p.indexOf(e)
      case _ => "0"
    }
  }
  
  def insertBefore(e: Element, o: Element): Unit = {
    Option(e.getParent) match {
      case Some(p: Element) => {
        val children = p.getChildren()
        val idx = p.indexOf(e)
        // Inserting at e's own index pushes e one place right, so o lands directly before it; a
        // detached e is left unchanged.
        p.addContent(idx, o)
      }
      case _ => {}
    }
  }
  
  def previousSibling(e: Element): Option[Element] = {
    if (!isAttached(e)) return None
    Option(e.getParent) match {
      case Some(p: Element) => {
        val children = p.getChildren()
        val idx = children.indexOf(e)
        children.asScala.collect { case c: Element => c }.toVector.lift(idx - 1)
      }
      case _ => None
    }
  }
  
  def nextSibling(e: Element): Option[Element] = {
    if (!isAttached(e)) return None
    Option(e.getParent) match {
      case Some(p: Element) => {
        val children = p.getChildren().asScala.collect { case c: Element => c }.toVector
        val idx = children.indexOf(e) + 1
        // An index of 0 means indexOf returned -1 because e was not among the element children.
        if (idx == 0) None else children.lift(idx)
      }
      case _ => None
    }
  }
  
  def remove(e: Element): Unit = {
    Option(e.getParent) match {
      case Some(p: Element) => p.removeContent(e)
      case _ => {}
    }
  }
  
  // True when the parent chain reaches a Document
  def isAttached(e: Parent): Boolean = {
    Option(e) match {
      case Some(e2: Document) => true
      case Some(e2) => isAttached(e2.getParent)
      case None => false
    }
  }
   
  def dumpParents(e: Element): Unit = {
    dumpParents2(e, 0)
  }

  def dumpParents2(e: Element, idx: Int): Unit = {
    println(idx + " " + e.getName)
    Option(e.getParentElement).foreach(p => dumpParents2(p, idx + 1))
  }

  def buildAncestors(e: Element): List[Element] = {
    Option(e.getParent) match {
      case Some(p: Element) => p :: buildAncestors(p)
      case _ => Nil
    }
  }
}
