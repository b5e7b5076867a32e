package com.alvator.ui.print

import java.awt.{Component, Container}
import javax.swing.{JRadioButton, JTextField, SwingUtilities}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/** The page-range dialog the canvas printer opens before printing. */
class PrintDialogTest {
  import PrintDialogTest._

  @Test def okStoresTheChosenRangeAndCancelClearsIt(): Unit = onEdt {
    val all = new SwingPrintDialog(null, 12)
    all.setOK()
    assertTrue(PrintDialog.ok)
    assertEquals("1-12", PrintDialog.getPages.toString)

    val some = new SwingPrintDialog(null, 12)
    find[JRadioButton](some, _.getText.startsWith("Pages")).setSelected(true)
    find[JTextField](some, _ => true).setText("1-3, 5")
    some.setOK()
    assertTrue(PrintDialog.ok)
    assertEquals(List(List(1, 3), List(5, 5)), PrintDialog.getPages.getMembers.toList.map(_.toList))

    val none = new SwingPrintDialog(null, 12)
    none.setCancel()
    assertFalse(PrintDialog.ok)
    assertNull(PrintDialog.getPages)
  }
}

object PrintDialogTest {
  def find[T <: Component](root: Container, p: T => Boolean)(implicit ct: scala.reflect.ClassTag[T]): T = {
    def go(c: Component): Option[T] = c match {
      case t: T if p(t) => Some(t)
      case k: Container => k.getComponents.iterator.map(go).collectFirst { case Some(x) => x }
      case _ => None
    }
    go(root).getOrElse(throw new AssertionError("no such component"))
  }

  def onEdt(body: => Unit): Unit = {
    var failure: Throwable = null
    SwingUtilities.invokeAndWait(() => try body catch { case t: Throwable => failure = t })
    if (failure != null) throw failure
  }
}
