/*
 * Builds a ParameterUI over four parameters of different kinds with a DSLookup that throws on
 * every data source request. It checks defaults, typed values, substitution, the name-to-value map
 * and finishing. The input fields are the components whose names end in "-item", taken in the
 * order the parameters were given.
 */
package com.alvator.wizard

import javax.swing.{JComboBox, JComponent, JTextField}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2.{DSLookup, DataException, IDataSource, Parameter}

import scala.jdk.CollectionConverters._
import com.alvator.SwingTest.{all, onEdt}

/**
 * The parameter prompt: one field per parameter with its default, the typed values substituted
 * into ${...} text and handed out by name; a lookup whose data source fails offers no choices.
 */
class ParameterUITest {

  @Test def asksForTheParametersAndSubstitutesTheValues(): Unit = onEdt {
    val failing = new DSLookup {
      // Every lookup fails, yet building the prompt still succeeds and the city combo stays empty.
      def getDataSource(name: String): IDataSource = throw new DataException("no " + name)
    }
    val params = List(
      new Parameter("region", "choice(North,South)", "South"),
      new Parameter("count", "integer", "3"),
      new Parameter("note", "String", ""),
      new Parameter("city", "lookup(cities,name)", ""))
    val ui = new ParameterUI(params.asJava, failing)
    val fields = all(ui.getPage("Parameters").getComponent).collect {
      case c: JComponent if c.getName != null && c.getName.endsWith("-item") => c
    }
    assertEquals(4, fields.size)
    assertEquals("South", ui.getValue("region"))
    assertEquals("3", ui.getValue("count"))

    fields(1).asInstanceOf[JTextField].setText("12")
    fields(2).asInstanceOf[JTextField].setText("top")
    assertEquals(0, fields(3).asInstanceOf[JComboBox[?]].getItemCount, "the failing lookup offers nothing")

    // Each ${name} takes the current value: region keeps its default South, while note and count
    // take the typed "top" and "12".
    assertEquals("South: top 12", ui.substitute("${region}: ${note} ${count}"))
    val props = new java.util.HashMap[String, String]
    ui.populateProperties(props)
    // city had no choices and an empty default, so it maps to the empty string.
    assertEquals(Map("region" -> "South", "count" -> "12", "note" -> "top", "city" -> ""), props.asScala.toMap)

    // All fields hold usable values, so finishing is allowed, and only performFinish marks the
    // prompt finished.
    assertTrue(ui.canFinish)
    assertFalse(ui.isFinished)
    assertTrue(ui.performFinish)
    assertTrue(ui.isFinished)
  }
}
