/*
 * Tests the parameter table model, whose rows are name and value pairs. Adding parameters sorts
 * the rows by name, keeps a value entered earlier for the same name and drops the internal
 * data-source name. Finishing writes only the non-empty values into the Properties it was given.
 */
package com.alvator.erd.reportdesigner.data

import com.alvator.data2.Parameter
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.util.Properties

/** The data-source parameter table of the report designer (values entered per parameter name). */
class ParameterModelTest {

  private def param(name: String) = new Parameter(name, "String", null)

  /**
   * Reads columns 0 and 1 of every row so the whole table compares as one list.
   */
  private def rows(m: ParameterModel) =
    (0 until m.getRowCount).map(r => (m.getValueAt(r, 0), m.getValueAt(r, 1))).toList

  @Test def addedParametersSortByNameKeepEarlierValuesAndSkipInternalOnes(): Unit = {
    val m = new ParameterModel(null, new Properties())
    m.addPair("year", "2024")
    m.addParameter(Array(param("region"), param("elixir.report.ds.name"), param("year")))
    // The added year row takes the earlier 2024, an unvalued name gets its ${name} form, and both
    // year rows remain.
    assertEquals(List(("region", "${region}"), ("year", "2024"), ("year", "2024")), rows(m))
  }

  @Test def finishWritesOnlyRowsWithValues(): Unit = {
    val props = new Properties()
    props.setProperty("stale", "x")
    val m = new ParameterModel(null, props)
    m.setParameters(Array(param("b"), param("a")))
    // setParameters sorts b, a into a then b, so row 1 is b.
    m.setValueAt("1", 1, 1)
    m.setValueAt("", 0, 1)
    m.performFinish()
    // Clearing a with "" reads back as null, and the stale entry is gone from props.
    assertEquals(List(("a", null), ("b", "1")), rows(m))
    assertEquals(1, props.size)
    assertEquals("1", props.getProperty("b"))
  }
}
