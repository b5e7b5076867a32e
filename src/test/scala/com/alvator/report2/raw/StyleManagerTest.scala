/*
 * Exercises style resolution on a small model: report builds a Base style with a font size and a
 * Bold style based on it, and one field uses Bold. The tests query StyleManager and the field's
 * getters, and rename styles through RawReport and through StyleManager. The last test resolves a
 * stylesheet reference relative to the report's file, using repositories registered in Elixir. The
 * companion's BeforeAll registers the master property list before any test runs.
 */
package com.alvator.report2.raw

import java.io.{File, StringWriter}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test}
import org.junit.jupiter.api.io.TempDir

import com.alvator.TestFiles.write
import com.alvator.repertoire.{FolderRepository, RMLEngineRepository}
import com.alvator.repository.RMLRepository
import com.alvator.v2.repository.Repository
import com.megginson.sax.XMLWriter
import com.alvator.property.{DefaultStyle, IMasterPropertyList}
import com.alvator.report2.raw.model._
import com.alvator.report2.raw.property.MasterPropertyList
import nucleus.Elixir

/** Style lookup, adding and renaming, as the designer's render context and style pages use them. */
class StyleManagerTest {

  private def report(): (RawReport, Field) = {
    val r = new RawReport
    val base = new Style
    base.setName("Base")
    val size = new StyleItem
    size.setName("TextElement.FontSize")
    size.setValue("300")
    base.addStyleItem(size)
    r.addStyle(base)
    val bold = new Style
    bold.setName("Bold")
    bold.setBaseName("Base")
    val b = new StyleItem
    b.setName("TextElement.FontBold")
    b.setValue("Yes")
    bold.addStyleItem(b)
    r.addStyle(bold)
    val s = new Section
    r.addSection(s)
    val f = new Field
    f.setStyleName("Bold")
    s.getDetail.addRawElement(f)
    (r, f)
  }

  @Test def looksUpAndAddsStyles(): Unit = {
    val (r, f) = report()
    val sm = new StyleManager(r)
    assertSame(r.getStyle("Bold"), sm.lookupStyle("Bold"))
    assertNull(sm.lookupStyle("Missing"))
    // A null or unknown name gives null from lookupStyle, while getStyle falls back to
    // DefaultStyle.current().
    assertNull(sm.lookupStyle(null))
    assertSame(DefaultStyle.current(), sm.getStyle("Missing"))
    // The name list starts with an empty entry ahead of the report's styles.
    assertArrayEquals(Array[AnyRef]("", "Base", "Bold"), sm.getStyleNames.asInstanceOf[Array[AnyRef]])

    val added = new Style
    added.setName("Added")
    sm.addStyle(added)
    assertEquals(3, sm.getStyleCount)
    assertSame(added, sm.getStyleMap.get("Added"))
    // a style of the same name replaces the old one
    val again = new Style
    again.setName("Added")
    sm.addStyle(again)
    // Adding under an existing name replaces the style, so the count stays at 3.
    assertEquals(3, sm.getStyleCount)
    sm.getStyleMap.remove("Added")
    // Removing through getStyleMap lowers the report's own count, so the map is tied to the
    // report.
    assertEquals(2, r.getStyleCount)

    // values come from the style, its base style, then the default; an item may name the
    // property under another declaring class, as the report wizards write them
    val border = new StyleItem
    border.setName("Rectangle.BorderTop")
    border.setValue("Yes")
    r.getStyle("Base").addStyleItem(border)
    // Worked chain: BorderTop comes from Base through Bold's base name, although its item is keyed
    // under Rectangle. FontBold comes from Bold, FontSize 300 comes from Base, and BorderLeft is
    // set nowhere, so it is false.
    assertTrue(f.isBorderTop)
    assertFalse(f.isBorderLeft)
    assertTrue(f.isFontBold)
    assertEquals(300, f.getFontSize)
    // A local value wins over every style: 240 instead of 300.
    f.setFontSize(240)
    assertEquals(240, f.getFontSize)
  }

  @Test def renamedStyleIsFollowedByElementsAndDerivedStyles(): Unit = {
    val (r, f) = report()
    var events = List.empty[String]
    r.addChangeListener((_, p) => events ::= p)
    // Renaming through the report repoints Bold's base name, drops the old name and fires a
    // "RawReport.Style" change, and the field still resolves 300 through the renamed base.
    r.renameStyle("Base", "Normal")
    assertEquals("Normal", r.getStyle("Bold").getBaseName)
    assertNull(r.getStyle("Base"))
    assertEquals(300, f.getFontSize)
    assertTrue(events.contains("RawReport.Style"))

    r.renameStyle("Bold", "Strong")
    // Renaming a style that an element uses also rewrites the element's style name.
    assertEquals("Strong", f.getStyleName)
    assertTrue(f.isFontBold)

    // StyleManager only repoints base names, e.g. after a style page renamed the style itself
    r.getStyle("Normal").setName("Plain")
    // The style already carries its new name, so StyleManager.renameStyle only has to move
    // Strong's base name from Normal to Plain.
    new StyleManager(r).renameStyle("Normal", "Plain")
    assertEquals("Plain", r.getStyle("Strong").getBaseName)
    assertEquals(300, f.getFontSize)
  }

  @Test def aStylesheetNamedFromTheReportsFolderGivesItsStyles(@TempDir dir: File): Unit = {
    def sheet(path: String, style: String): Unit = {
      val ss = new Stylesheet
      val s = new Style
      s.setName(style)
      ss.addStyle(s)
      val out = new StringWriter
      val w = new XMLWriter(out)
      RMLSAXOut.process(w, ss, true)
      w.flush()
      write(dir, path, out.toString)
    }
    sheet("house.rss", "Root")
    sheet("demo/house.rss", "Demo")
    write(dir, "demo/sales.rml", "")
    Elixir.registerInstance(classOf[Repository], new FolderRepository(dir))
    Elixir.register(classOf[RMLRepository], classOf[RMLEngineRepository])
    val r = new RawReport
    // The report sits in /demo, so the reference "house.rss" resolves to demo/house.rss and yields
    // Demo, not the root sheet's Root.
    r.setFileObject(Elixir.get(classOf[RMLRepository]).getFile("/demo/sales.rml").get)
    val ref = new StylesheetRef
    ref.setName("house.rss")
    r.addStylesheet(ref)
    assertNotNull(r.getStyle("Demo"))
    assertNull(r.getStyle("Root"))
    // Relative paths resolve from the report's folder: ../house.rss from /demo is /house.rss.
    assertEquals("/house.rss", r.getFile("../house.rss").getPathString)
  }
}

object StyleManagerTest {
  /**
   * JUnit runs this once before the class's tests, through the static forwarder Scala emits for
   * companion-object methods; it registers MasterPropertyList as the IMasterPropertyList
   * implementation.
   */
  @BeforeAll def register(): Unit =
    Elixir.register(classOf[IMasterPropertyList], classOf[MasterPropertyList])
}
