/*
 * Surrounds a Document with documents fetched from the configured prefix and suffix URLs, running
 * under the caller's request context and logging MDC.
 */
package com.alvator.opc.docprocessor

import com.aspose.words.Document
import com.alvator.arch.{ARM, LoggingHelper2}
import com.alvator.arch.util.URLLoader
import com.alvator.opc.MDCHelper
import nucleus.{CurrentUser, RequestContext}

object Merge extends LoggingHelper2 {

  def run(rc: RequestContext, config: DPConfig, params: Map[String, String])(doc: Document): Document = {
    CurrentUser.withRequestContext(rc) {
      MDCHelper.withMDC(rc.context) {

        val prefixes: List[String] = config.getPrefixes
        val suffixes: List[String] = config.getSuffixes

        // With no prefixes or suffixes configured, the input doc is returned untouched.
        if (!(prefixes.nonEmpty  || suffixes.nonEmpty)) {
          doc
        }
        else {
          log.info("Prefixes: " + prefixes.mkString(","))
          log.info("Suffixes: " + suffixes.mkString(","))

          // URLs that fail to load give None and are skipped, so merging goes on with fewer
          // documents.
          val firstDocs: List[Document] = prefixes.flatMap(loadDocument)
          val lastDocs: List[Document] = suffixes.flatMap(loadDocument)
          val allDocs = firstDocs ::: doc :: lastDocs

          log.info("Merging " + allDocs.size  + " documents")

          // Each document is appended into the accumulator, which is mutated; the result is the
          // first list element, which is a prefix document whenever one loaded.
          allDocs.reduceLeft { (a : Document, b : Document) =>
            a.appendDocument(b, 1)
            a
          }
        }
      }
    }
  }

  def loadDocument(url: String) : Option[Document] = {
    ARM.run { arm =>
      try {
        val is = arm.manage(URLLoader.getInputStream(url))
        Some(new Document(is))
      } catch {
        // Any load failure is logged with its URL and becomes None.
        case ex: Exception =>
          log.error("Can't load document from " + url + " " + ex)
          None
      }
    }
  }
}
