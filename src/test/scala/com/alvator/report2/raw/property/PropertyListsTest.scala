/*
 * Checks two property lists. MasterPropertyList gives types, defaults, inheritance, styleable
 * flags and labels keyed by Name. UiPropertyTypeList gives, for each element class, the ordered
 * keys that a property sheet shows. The last test goes through a Field's own getProperty, which
 * reads and writes the element and fires change events.
 */
package com.alvator.report2.raw.property

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.i18n.Name
import com.alvator.property.{ChoicePropertyType, PropertyType}
import com.alvator.report2.raw.model._

import scala.jdk.CollectionConverters._

/** The property lists the application registers give each element its properties and their types. */
class PropertyListsTest {
  private val master = new MasterPropertyList
  private val ui = new UiPropertyTypeList

  @Test def elementsShowTheirOwnAndInheritedPropertiesWithTypes(): Unit = {
    val keys = ui.getKeys(classOf[Field]).asScala
    assertTrue(keys.contains("RawModelElement.Left"))
    assertTrue(keys.contains("RawElement.PaddingLeft"))
    assertTrue(keys.contains("TextElement.FontSize"))
    assertTrue(keys.contains("Field.ControlSource"))
    assertFalse(keys.contains("RawModelElement.Style")) // kept out of the sheet
    // Inherited keys come before the class's own, so the base position key precedes
    // Field.ControlSource.
    assertTrue(keys.indexOf("RawModelElement.Left") < keys.indexOf("Field.ControlSource"))
    assertFalse(ui.getKeys(classOf[Rectangle]).contains("TextElement.FontSize"))
    // a property a subclass declares again shows once, as the subclass declares it
    val header = ui.getKeys(classOf[CubeHeader]).asScala
    assertTrue(header.contains("CubeHeader.TextAlign"))
    assertFalse(header.contains("TextElement.TextAlign"))

    assertSame(PropertyType.TWIP, ui.getType("RawModelElement.Left"))
    assertSame(PropertyType.BOOLEAN, master.getPropertyType(new Name("TextElement.FontBold")))
    assertSame(PropertyTypes.CONTROL_SOURCE, master.getPropertyType(new Name("Field.ControlSource")))
    assertSame(PropertyTypes.SCRIPT, master.getPropertyType(new Name("RawElement.OnRenderBegin")))
    assertSame(PropertyTypes.LOCALE, master.getPropertyType(new Name("Field.Locale")))
    assertTrue(ui.getType("TextElement.TextAlign").isInstanceOf[ChoicePropertyType])
    assertEquals(Integer.valueOf(200), master.getDefaultValue(new Name("TextElement.FontSize")))
    assertTrue(master.isInherited(new Name("TextElement.FontName")))
    assertFalse(master.isInherited(new Name("RawModelElement.Left")))
    // For an unknown key, the UI list returns null while the master list falls back to STRING.
    assertNull(ui.getType("No.Such"))
    assertSame(PropertyType.STRING, master.getPropertyType(new Name("No.Such")))

    val styleable = master.getPropertyData.asScala.filter(_.styleable).map(_.name.getName).toSet
    assertTrue(styleable("TextElement.FontSize"))
    assertFalse(styleable("RawModelElement.Left"))
    // The label is distinct from the key name: Font.Size for TextElement.FontSize.
    assertEquals("Font.Size", master.getPropertyData.asScala.find(_.name.getName == "TextElement.FontSize").get.name.getLabel)
  }

  @Test def choicePropertiesOfferAllTheirChoices(): Unit = {
    val align = master.getPropertyType(new Name("TextElement.TextAlign")).asInstanceOf[ChoicePropertyType]
    // Even called with null, getChoices lists all four choices in this order.
    assertEquals(List("Left", "Center", "Right", "Justify"), align.getChoices(null).toList)
  }

  @Test def propertySheetReadsAndWritesTheElement(): Unit = {
    val f = new Field
    var events = List.empty[String]
    f.addChangeListener((_, p) => events ::= p)
    val size = f.getProperty(new Name("TextElement.FontSize"))
    assertSame(PropertyType.POINT, size.getType)
    assertEquals(Integer.valueOf(200), size.getValue)
    // The default 200 is reported before anything is set, and the value counts as local only after
    // setValue stores 360 on the field; that store fires exactly one change event, named by the
    // key.
    assertFalse(size.isLocalPropertyValue)
    size.setValue(Integer.valueOf(360))
    assertEquals(360, f.getFontSize)
    assertTrue(size.isLocalPropertyValue)
    assertEquals(List("TextElement.FontSize"), events)
    // a key of another declaring class finds the property of the same name
    assertEquals(f.getProperty(new Name("RawElement.BorderTop")), f.getProperty(new Name("Rectangle.BorderTop")))
    assertNull(f.getProperty(new Name("Chart.ChartURL")))
  }
}
