/*
 * Checks WizardDialog's navigation against wizards made of NamePages. Each NamePage is a
 * RelativeLayoutWizardPage with one required text field whose document feeds a FieldWatcher, so
 * button states are read right after setText. The companion's button and find helpers walk the
 * container tree depth-first to reach controls by label or by class. setWizard builds each page's
 * field and sets its next page name, so it runs for every page before the dialog is built.
 */
package com.alvator.ui.wizard

import java.awt.{Component, Container}
import javax.swing.{JButton, JFrame, JTextField}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import com.alvator.SwingTest.onEdt

/**
 * The wizard dialog as the designer opens it (WizardDialog on a Wizard whose pages are
 * RelativeLayoutWizardPages with FieldWatchers): Next, Previous and Finish follow the pages' state.
 */
class WizardDialogTest {
  import WizardDialogTest._

  @Test def nextBackAndFinishFollowThePages(): Unit = onEdt {
    val wizard = new TwoPageWizard
    val dlg = new WizardDialog(new JFrame, wizard)
    val first = wizard.getPage("first")
    val second = wizard.getPage("second")

    // the required field of the first page is empty: Next and Finish are refused
    assertSame(first, dlg.getCurrentPage)
    // With the first page incomplete, Next and Finish are off. Previous is off because no page has
    // been left yet, so next() below leaves the page unchanged.
    assertFalse(button(dlg, "Next >").isEnabled)
    assertFalse(button(dlg, "Finish").isEnabled)
    assertFalse(button(dlg, "< Previous").isEnabled)
    dlg.next()
    assertSame(first, dlg.getCurrentPage)

    // typing fills the field; the FieldWatcher refreshes the buttons
    wizard.firstName.setText("report.txt")
    assertTrue(button(dlg, "Next >").isEnabled)
    // Finish stays off while the second page's field is still empty.
    assertFalse(button(dlg, "Finish").isEnabled, "second page is still incomplete")

    dlg.next()
    assertSame(second, dlg.getCurrentPage)
    assertTrue(button(dlg, "< Previous").isEnabled)
    // The second page's next name is null, so Next is off there.
    assertFalse(button(dlg, "Next >").isEnabled, "last page has no next page")

    dlg.previous()
    assertSame(first, dlg.getCurrentPage)
    dlg.next()
    wizard.secondName.setText("x")
    assertTrue(button(dlg, "Finish").isEnabled)

    dlg.finish()
    assertTrue(wizard.isFinished)
    assertTrue(wizard.disposed, "finish closes the dialog")
  }

  @Test def setVisibleFalseHidesTheDialog(): Unit = onEdt {
    val dlg = new WizardDialog(new JFrame, new TwoPageWizard)
    dlg.setModal(false)
    dlg.setVisible(true)
    dlg.setVisible(false)
    assertFalse(dlg.isVisible)
    dlg.dispose()
  }

  @Test def previousReturnsToThePageActuallyLeft(): Unit = onEdt {
    // first -> third directly (branching); Previous from third goes back to first, not second
    val wizard = new TwoPageWizard
    // Points the first page's next name at third, whose page counts as always complete.
    wizard.firstPage.m_NextPage = "third"
    val dlg = new WizardDialog(new JFrame, wizard)
    wizard.firstName.setText("a")
    dlg.next()
    assertEquals("third", dlg.getCurrentPage.getName)
    // Previous retraces the path actually taken and does not step to the page registered before
    // third.
    dlg.previous()
    assertEquals("first", dlg.getCurrentPage.getName)
    dlg.dispose()
  }

  @Test def readOnlyWizardCannotFinishAndSaysSoInTheTitle(): Unit = onEdt {
    val wizard = new TwoPageWizard
    wizard.setReadOnly(true)
    val dlg = new WizardDialog(new JFrame, wizard)
    wizard.firstName.setText("a")
    wizard.secondName.setText("b")
    // Both fields are filled, yet Finish stays off because the wizard is read-only.
    dlg.updateButtons()
    assertFalse(button(dlg, "Finish").isEnabled)
    assertEquals("Two pages (read only)", dlg.getTitle)
    dlg.cancel()
    assertFalse(wizard.isFinished)
  }

  @Test def onePageWizardAsksThePageBeforeFinishing(): Unit = onEdt {
    val page = new OnePage
    val wizard = new OneWizard(page)
    val dlg = new WizardDialog(new JFrame, wizard)
    // button returns null when no button has the label.
    assertNull(button(dlg, "Next >"), "one-page wizards have no Next button")
    page.field.setText("x")
    // finish asks the page's performFinish first. While that returns false, the wizard neither
    // finishes nor is disposed.
    dlg.finish()
    assertFalse(wizard.isFinished, "the page refused")
    assertFalse(wizard.disposed)
    page.accept = true
    dlg.finish()
    assertTrue(wizard.isFinished)
    assertTrue(wizard.disposed)
  }
}

object WizardDialogTest {
  /** A page with one required text field named after the page. */
  class NamePage(name: String, next: String) extends RelativeLayoutWizardPage(name, name.capitalize) {
    /**
     * Assigned in setWizard and null before it, so isPageComplete can only run on a page that has
     * a wizard.
     */
    var field: JTextField = _

    override def setWizard(wizard: IWizard): Unit = {
      super.setWizard(wizard)
      field = addLabelledField("name")
      // Every change to the field's document reaches the FieldWatcher, which drives the button
      // refresh the tests rely on.
      field.getDocument.addDocumentListener(new FieldWatcher(m_Wizard))
      stickTop("name")
      // A null next name marks the page as last.
      m_NextPage = next
    }

    override def isPageComplete(): Boolean = field.getText.trim.nonEmpty
  }

  /**
   * A last page that also answers the one-page wizard's finish and cancel. accept decides whether
   * finishing is allowed.
   */
  class OnePage extends NamePage("only", null) with OnePageWizard.Page {
    var accept = false
    def performFinish(): Boolean = accept
    def performCancel(): Boolean = true
  }

  class OneWizard(page: OnePage) extends OnePageWizard("One", page) {
    var disposed = false
    /**
     * Records disposal so a test can tell that finishing closed the dialog.
     */
    override def dispose(): Unit = { disposed = true; super.dispose() }
  }

  class TwoPageWizard extends Wizard("Two pages") {
    var disposed = false
    override def dispose(): Unit = { disposed = true; super.dispose() }
    val firstPage = new NamePage("first", "second")
    val secondPage = new NamePage("second", null)
    val thirdPage = new NamePage("third", null) { override def isPageComplete(): Boolean = true }
    // Wires each page to this wizard and registers it in m_Pages. third is reached only when a
    // test points firstPage at it.
    for (p <- List(firstPage, secondPage, thirdPage)) { p.setWizard(this); m_Pages.add(p) }
    def firstName: JTextField = firstPage.field
    def secondName: JTextField = secondPage.field
  }

  /**
   * Returns the first JButton, depth-first, whose label equals text, or null when there is none.
   */
  def button(root: Container, text: String): JButton = {
    def find(c: Component): Option[JButton] = c match {
      case b: JButton if b.getText == text => Some(b)
      case k: Container => k.getComponents.iterator.map(find).collectFirst { case Some(b) => b }
      case _ => None
    }
    find(root).orNull
  }

  /**
   * Returns the first component of type T, depth-first, starting with root itself. The ClassTag
   * makes the type pattern checkable at run time, and an AssertionError is thrown when nothing
   * matches.
   */
  def find[T <: Component](root: Container)(implicit ct: scala.reflect.ClassTag[T]): T = {
    def go(c: Component): Option[T] = c match {
      case t: T => Some(t)
      case k: Container => k.getComponents.iterator.map(go).collectFirst { case Some(x) => x }
      case _ => None
    }
    go(root).getOrElse(throw new AssertionError("no such component"))
  }
}
