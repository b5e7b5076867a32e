/*
 * Checks how ParameterizedSource applies passed parameters to a report's own parameters. Values
 * are substituted only into enabled report parameters. With the direct-parameters flag, a passed
 * value replaces the report parameter's value before substitution.
 */
package com.alvator.report2.engine

import com.alvator.report2.raw.model.Parameter
import nucleus.{Config, ConfigFactory, Elixir}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test}

object ParameterizedSourceTest {
  /**
   * Registers a loaded Config once, before any test of the class runs.
   */
  @BeforeAll
  def config(): Unit = Elixir.registerInstance[Config](ConfigFactory.load())
}

class ParameterizedSourceTest {

  private def source() = {
    val r = PipelinesTest.report()
    val p = new Parameter("greeting", "Hello ${who}")
    p.setEnabled(true)
    r.addParameter(p)
    // Disabled, so its ${who} must survive substitution unchanged.
    val off = new Parameter("off", "${who}")
    off.setEnabled(false)
    r.addParameter(off)
    new ParameterizedSource(PipelinesTest.dsm, r)
  }

  @Test
  def keepsParametersAndSubstitutesReportParameters(): Unit = {
    val s = source()
    s.addParameters(Map("who" -> "World"))
    assertEquals(Map("who" -> "World"), s.getParameters)
    assertEquals("Hello World", s.getRawReport.getParameter("greeting").getValue)
    assertEquals("${who}", s.getRawReport.getParameter("off").getValue, "disabled parameters stay as they are")
  }

  @Test
  def directParametersReplaceValuesFirst(): Unit = {
    val s = source()
    // With the flag set, the passed "Bye ${who}" takes the place of "Hello ${who}" and then has
    // who substituted, giving "Bye World". Without the flag, the report's own value is kept.
    s.addParameters(Map("who" -> "World", "greeting" -> "Bye ${who}", "elx-rml-direct-parameters" -> "true"))
    assertEquals("Bye World", s.getRawReport.getParameter("greeting").getValue)
    val indirect = source()
    indirect.addParameters(Map("who" -> "World", "greeting" -> "Bye ${who}"))
    assertEquals("Hello World", indirect.getRawReport.getParameter("greeting").getValue)
  }
}
