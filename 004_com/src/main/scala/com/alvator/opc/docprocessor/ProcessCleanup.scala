/*
 * Cleans the main document part of a package in place by removing proof-error and bookmark
 * elements, then joining text that is split across runs. cleanDocument finds the part, and
 * cleanPart hands its root to cleanElement. The removals run before mergeRuns, so merging sees
 * adjacent runs without those elements between them. mergeRuns picks text elements that
 * SubstitutionChecker reports as incomplete, and mergeSubstitutions appends the text of following
 * runs into each one.
 */
package com.alvator.opc.docprocessor

import org.jdom.Element
import com.alvator.opc.Package
import com.alvator.opc.XMLPart

import scala.jdk.CollectionConverters._
import nucleus.{ ELX, LoggingHelper }
import nucleus.ExitThrowable
import cats.effect.IO
import cats.implicits._

object ProcessCleanup extends LoggingHelper {
  import Processor._
  import NodeFilters._
  import XMLUtil._

  def cleanDocument(pkg: Package, cxt: DocRenderContext): ELX[Unit] =
    ELX.debug(s"cleanDocument") *> {
      // If the part is missing or is not an XMLPart, the package is left untouched.
      Option(pkg.getPart("/word/document.xml")) match {
        case Some(doc: XMLPart) => cleanPart(cxt, doc)
        case _                  => ELX.unit
      }
    }

  def cleanPart(cxt: DocRenderContext, document: XMLPart): ELX[Unit] = {
    val rels = document.getRelationships()
    // Relationships can be absent, and filling them is skipped in that case.
    if (rels != null) {
      rels.fillRelationships()
    }
    val root = document.getDocument().getRootElement()
    cleanElement(cxt, root)
  }

  def cleanElement(cxt: DocRenderContext, element: Element): ELX[Unit] = {
    for {
      _ <- removeProofErrors(element)
      _ <- removeBookmarks(element)
      _ <- mergeRuns(element)
    } yield ()
  }

  def removeProofErrors(element: Element): ELX[Unit] = ELX.success {
    // Matches are copied into a List before any removal, because removing nodes while walking
    // JDOM's live descendant iterator would fail.
    val proofs = element.getDescendants(WProofErrFilter).asScala.collect { case e: Element => e }.toList
    proofs.foreach(remove(_))
  }

  def removeBookmarks(element: Element): ELX[Unit] = ELX.success {
    val bookmarks = element.getDescendants(WBookmarkFilter).asScala.collect { case e: Element => e }.toList
    bookmarks.foreach(remove(_))
  }

  def mergeRuns(element: Element): ELX[Unit] = {
    val texts = element.getDescendants(WTextFilter).asScala.collect { case e: Element => e }.toList
    val subst = texts.flatMap { e =>
      val txt = e.getText()
      if (!SubstitutionChecker.isSubstitutionComplete(txt)) Some(e) else None
    }
    ELX.debug(s"possibly ${subst.size} run merges") *> mergeSubstitutions(subst)
  }

  def mergeSubstitutions(subst: List[Element]): ELX[Unit] = {
    def effect[A](a: => A): ELX[A] = ELX.liftF(IO(a))

    subst.traverse_ { e =>
      // Any element that is not a t element fails the whole traversal, and merges already done on
      // earlier elements stay applied.
      if(!"t".equals(e.getName())) {
        ELX.fail(ExitThrowable("Element was not a <t> element", new IllegalStateException()))
      } else {
        // Pulls the text of following runs into e until the substitution is complete
        def loop(): ELX[Unit] = {
          effect(SubstitutionChecker.isSubstitutionComplete(e.getText())).flatMap { isComplete =>
            if (!isComplete) {
              // Looks at the node after e's parent run; if it is a run with a t child, that text
              // is appended to e and the run is removed, so "A" plus "B" gives "AB".
              effect(nextSibling(e.getParentElement())).flatMap {
                case Some(nextRun) if "r".equals(nextRun.getName()) =>
                  effect(Option(nextRun.getChild("t", NS_W))).flatMap {
                    case Some(nextText) =>
                      for {
                        currentText <- effect(e.getText())
                        nextContent <- effect(nextText.getText())
                        _           <- effect(e.setText(currentText + nextContent))
                        _           <- effect(remove(nextRun))
                        _           <- loop()
                      } yield ()
                    case None =>
                      ELX.unit
                  }
                // The loop stops when no following run exists, which leaves the text incomplete.
                case _ =>
                  ELX.unit
              }
            } else {
              ELX.unit
            }
          }
        }
        loop()
      }
    }
  }
}
