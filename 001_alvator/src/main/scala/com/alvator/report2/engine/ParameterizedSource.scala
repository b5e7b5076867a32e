/*
 * Report source that merges incoming parameters into its map and writes them into the raw report's
 * enabled parameters. In direct mode it first copies values by key, then substitutes placeholders
 * in each value.
 */
package com.alvator.report2.engine

import java.util.Iterator

import com.alvator.util.BooleanUtil
import com.alvator.arch.LoggingHelper2
import com.alvator.data2.DataSourceManager
import com.alvator.report2.raw.model.Parameter
import com.alvator.report2.raw.model.RawReport
import nucleus.Config
import nucleus.Elixir
import nucleus.param.Template

class ParameterizedSource(dsm:DataSourceManager, raw:RawReport) extends AbstractSource(dsm) with LoggingHelper2 {

  override def addParameters(parameters: Map[String, String]): Unit = {
    m_Parameters = m_Parameters ++ parameters
    // The request's own flag wins over the configured default, and only the exact string "true"
    // turns direct mode on.
    val isDirect = parameters.getOrElse(
      "elx-rml-direct-parameters", ParameterizedSource.DefaultIsDirect) == "true"
    val it:Iterator[Parameter] = raw.getParameterIterator
    while(it.hasNext) {
      val p = it.next()
      if(BooleanUtil.value(p.isEnabled)) {
        if(isDirect) {
          parameters.get(p.getKey) match {
            case Some(value) => p.setValue(value)
            case None =>
          }
        }
      try {
        // Placeholders are resolved only from the parameters passed to this call, not from earlier
        // ones. A failure is logged, and setValue is skipped, so the value stays as it was.
        p.setValue(Template(p.getValue).substitute(parameters.lift))
      } catch {
        case ex:Exception => log.error("Error performing substitution in " +
            p.getValue + ": " + ex)
      }
      }
    }
  }

  override def getRawReport: RawReport = raw

}

object ParameterizedSource {

  lazy val DefaultIsDirect = Elixir.get[Config].getBoolean("elixir.rml.direct-parameters").toString

}
