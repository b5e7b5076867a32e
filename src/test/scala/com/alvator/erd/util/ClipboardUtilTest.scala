/*
 * Puts a Holder with a page setup, a parameter and a style through ClipboardUtil and reads it
 * back, checking the order, the classes and the fields. Clipboard text that is not XML pastes an
 * empty holder instead of failing.
 */
package com.alvator.erd.util

import com.alvator.report2.raw.model.{Holder, PageSetup, Parameter, Style}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.jdk.CollectionConverters._

/** Copy and paste of report-tree items: a Holder travels through the clipboard as ERD XML. */
class ClipboardUtilTest {

  @Test def copiedPageSetupParameterAndStyleArePastedWhole(): Unit = {
    val holder = new Holder()
    val setup = new PageSetup()
    setup.setName("A4 portrait")
    setup.setPaper("A4")
    holder.addContent(setup)
    holder.addContent(new Parameter("region", "${region}"))
    val style = new Style()
    style.setName("Heading")
    holder.addContent(style)

    ClipboardUtil.setHolder(holder)
    // getHolder reads the clipboard afresh, so the checks go by class name and field values.
    val pasted = ClipboardUtil.getHolder().getContentIterator.asScala.toList

    // The pasted items keep the order in which addContent added them.
    assertEquals(List("PageSetup", "Parameter", "Style"), pasted.map(_.getClass.getSimpleName))
    val p = pasted(0).asInstanceOf[PageSetup]
    assertEquals("A4 portrait", p.getName)
    assertEquals("A4", p.getPaper)
    val par = pasted(1).asInstanceOf[Parameter]
    assertEquals("region", par.getName)
    assertEquals("${region}", par.getValue)
    assertEquals("Heading", pasted(2).asInstanceOf[Style].getName)
  }

  @Test def clipboardTextThatIsNotXmlPastesAnEmptyHolder(): Unit = {
    // Plain text replaces the holder on the clipboard.
    ClipboardUtil.setText("not xml")
    assertEquals(0, ClipboardUtil.getHolder().getContentCount)
  }
}
