package com.alvator.report2.engine

import com.alvator.data2.ArgumentMap.ICallback
import nucleus.param._

object TemplateWrapper {

  /**
   * Lifting PF turns the lookup into an Option, so names the callback maps to null come back as
   * None.
   */
  def substitute(s: String, x: ICallback): String = Template(s).substitute(PF(x).lift)

  // Defined only for names the callback resolves to a non-null value
  case class PF(x: ICallback) extends PartialFunction[String, String] {
    override def isDefinedAt(s: String): Boolean = x.getValue(s, null) != null

    override def apply(s: String): String = x.getValue(s, null)
  }

}
