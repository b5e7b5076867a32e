/*
 * JDOM filters that accept only elements for which XMLUtil.equals matches a given name in
 * Processor.NS_W: proofErr, t, or either bookmark marker. Text, comments and any other content
 * that is not an element never match.
 */
package com.alvator.opc.docprocessor

import org.jdom.Element
import org.jdom.filter.Filter

object NodeFilters {
  object WProofErrFilter extends Filter {
    def matches(obj: AnyRef): Boolean = obj match {
      case e: Element => XMLUtil.equals(e, "proofErr", Processor.NS_W)
      case _ => false
    }
  }

  object WTextFilter extends Filter {
    def matches(obj: AnyRef): Boolean = obj match {
      case e: Element => XMLUtil.equals(e, "t", Processor.NS_W)
      case _ => false
    }
  }

  object WBookmarkFilter extends Filter {
    def matches(obj: AnyRef): Boolean = obj match {
      case e: Element => XMLUtil.equals(e, "bookmarkStart", Processor.NS_W) ||
                         XMLUtil.equals(e, "bookmarkEnd", Processor.NS_W)
      case _ => false
    }
  }
}
