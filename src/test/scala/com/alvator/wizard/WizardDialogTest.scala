package com.alvator.wizard

import javax.swing.{JFrame, JLabel}

import io.circe.Json
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.collection.mutable.ListBuffer
import com.alvator.SwingTest.onEdt

/**
 * The Scala wizard the data-source wizard runs on: pages found by their PageId, Next following a
 * page's link only when the page allows it, Previous retracing the path taken, the page's error in
 * the message bar, each page saved when left and Finish closing only with the wizard's consent.
 */
class WizardDialogTest {
  import WizardDialogTest._

  @Test def nextPreviousErrorAndFinish(): Unit = onEdt {
    var wizard: TwoPageWizard = null
    val dlg = new WizardDialog(null: JFrame, c => { wizard = new TwoPageWizard(c); wizard })
    try {
      val first = wizard.getPage(PageId("first")).get
      val second = wizard.getPage(PageId("second")).get
      assertEquals(None, wizard.getPage(PageId("third")))
      assertEquals(Some(first), dlg.currentPage)
      assertEquals(List("first"), wizard.loaded.toList)

      // an incomplete page keeps Next and Finish disabled and shows its error
      assertFalse(dlg.nextButton.get.isEnabled)
      assertFalse(dlg.finishButton.isEnabled)
      assertEquals("A value is required", text(dlg, 1))
      dlg.next()
      assertEquals(Some(first), dlg.currentPage)

      wizard.value = "x"
      dlg.updateButtons()
      assertTrue(dlg.nextButton.get.isEnabled)
      assertEquals("Enter a value", text(dlg, 1))
      assertEquals("First page", text(dlg, 0))

      dlg.next()
      assertEquals(Some(second), dlg.currentPage)
      assertEquals(List("first"), wizard.saved.toList)
      assertTrue(dlg.previousButton.get.isEnabled)
      assertFalse(dlg.nextButton.get.isEnabled, "the last page has no next page")

      dlg.previous()
      assertEquals(Some(first), dlg.currentPage)
      assertEquals(List("first", "second"), wizard.saved.toList)

      // the wizard refuses the first finish, so the dialog stays open
      wizard.accept = false
      dlg.finish()
      assertNotNull(first.component, "the dialog and its pages stay")
      assertFalse(wizard.isFinished)
      wizard.accept = true
      dlg.finish()
      assertTrue(wizard.isFinished)
      assertNull(first.component, "closing disposed the pages")
    } finally dlg.dispose()
  }
}

object WizardDialogTest {

  /** The title (0) or the message or error (1) the dialog's message bar shows. */
  def text(dlg: WizardDialog, i: Int): String = dlg.m_Message.getComponent(i).asInstanceOf[JLabel].getText

  class TwoPageWizard(c: IWizardContainer) extends Wizard(c, "Test", Json.obj()) {
    var value = ""
    var accept = true
    val loaded = ListBuffer[String]()
    val saved = ListBuffer[String]()

    override def container: IWizardContainer = wizardContainer
    override def getStartingPage: Option[IWizardPage] = getPage(PageId("first"))
    override def performFinish(): Boolean = accept && super.performFinish()

    def pageBuilders: List[TwoPageWizard.this.type => IWizardPage] = List(
      w => new Page(w, "first", Some("second")) {
        setTitle("First page")
        setMessage("Enter a value")
        override def isPageComplete: Boolean = {
          setError(if (value.isEmpty) Some("A value is required") else None)
          value.nonEmpty
        }
        override def canFlipToNextPage: Boolean = isPageComplete && super.canFlipToNextPage
      },
      w => new Page(w, "second", None) { override def isPageComplete = true }
    )

    abstract class Page(w: IWizard, id: String, next: Option[String])
      extends WizardPage(w, PageId(id), next.map(PageId(_))) {
      def load(): Unit = loaded += id
      def save(): Unit = saved += id
    }
  }
}
