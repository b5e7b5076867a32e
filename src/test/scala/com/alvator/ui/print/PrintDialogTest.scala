/*
 * Drives the page-range print dialog on the event thread and checks the shared state it leaves in
 * PrintDialog. ok and getPages are read after each dialog closes, so each check depends on the
 * dialog built just before it.
 */
package com.alvator.ui.print

import java.awt.Window
import java.awt.event.WindowEvent
import javax.swing.{JRadioButton, JTextField, Timer}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.SwingTest.onEdt
import com.alvator.ui.SwingWidgetsTest.find

/** The page-range dialog the canvas printer opens before printing. */
class PrintDialogTest {
  @Test def okStoresTheChosenRangeAndCancelClearsIt(): Unit = onEdt {
    val all = new SwingPrintDialog(null, 12)
    all.setOK()
    assertTrue(PrintDialog.ok)
    assertEquals("1-12", PrintDialog.getPages.toString)

    val some = new SwingPrintDialog(null, 12)
    // Choosing Pages and typing "1-3, 5" gives one [from, to] pair per range. The lone page 5
    // becomes the pair 5, 5.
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

  @Test def closingTheWindowIsNoOk(): Unit = onEdt {
    new SwingPrintDialog(null, 12).setOK()
    // The timer fires after the modal dialog is showing and sends it a window-closing event, so
    // showPrintDialog returns. The setOK just before shows that closing replaces an earlier OK.
    val close = new Timer(300, _ => Window.getWindows.collect { case d: SwingPrintDialog if d.isShowing =>
      d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)) })
    close.start()
    try assertFalse(PrintDialog.showPrintDialog(null, 12)) finally close.stop()
  }
}
