/*
 * Runs a wizard in a modal Swing dialog, with a message bar at the top, the current page in the
 * centre and navigation buttons at the bottom. The wizard is built by passing the dialog itself to
 * `wizardFn`, so the wizard can call back through `IWizardContainer`. `showPage` swaps pages: it
 * saves and removes the old page, adds and loads the new one, then refreshes buttons, message and
 * title. Each button's action is also bound to a keyboard shortcut. Finish and cancel close the
 * dialog only when the wizard agrees.
 */
package com.alvator.wizard

import java.awt.{BorderLayout, Dimension, Font, FlowLayout}
import java.awt.event.{ActionEvent, InputEvent, KeyEvent, WindowAdapter, WindowEvent}
import javax.swing._

import com.alvator.arch.{ElixirFrame, LoggingHelper2}
import com.alvator.i18n.Bundle
import com.alvator.ui.wizard.WizardMessageBar
import nucleus.Elixir._

object WizardDialog {
  val StandardSize: Dimension = new Dimension(520, 440)
  val TitleFont = new Font("Serif", Font.BOLD, 16)
  val MessageFont = new Font("Serif", Font.PLAIN, 14)

  /**
   * Builds the dialog over the `ElixirFrame` main frame and hands it to that frame's `showModal`.
   */
  def show(fn: IWizardContainer => IWizard): Unit = {
    val f = get[ElixirFrame]
    val dlg = new WizardDialog(f.getFrame, fn)
    f.showModal(dlg)
  }
}

class WizardDialog(parent: JFrame, val wizardFn: IWizardContainer => IWizard)
  extends JDialog(parent, true) with IWizardContainer with LoggingHelper2 {
  override def updateTitleBar(): Unit =
    setTitle(wizard.title)

  private var optCurrentPage: Option[IWizardPage] = None
  /**
   * This runs while the dialog is still under construction, so fields declared after this line are
   * not yet assigned when `wizardFn` receives `this`.
   */
  val wizard: IWizard = wizardFn(this)

  import WizardDialog._

  setTitle("Wizard")
  // Closing the window goes through `WL` to `cancel()`, so the wizard can refuse to close.
  setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE)

  addWindowListener(new WL)

  val contentPane: JComponent = getContentPane.asInstanceOf[JComponent]

  val root: JRootPane = getRootPane
  val actionMap: ActionMap = root.getActionMap
  /**
   * With this condition, the shortcuts fire while focus is on any component inside the dialog,
   * including page fields.
   */
  val inputMap: InputMap = root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
  val m_Message = new WizardMessageBar
  contentPane.add(m_Message, "North")

  // Buttons
  val south = new JPanel(new FlowLayout(FlowLayout.RIGHT))
  /**
   * The Previous and Next buttons and their Alt+Left and Alt+Right shortcuts exist only when the
   * wizard asks for them; otherwise these are `None`.
   */
  val previousButton =
    if (wizard.needsPreviousAndNextButtons) {
      val previousAction = new PreviousAction
      val previousButton = new JButton(previousAction)
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.ALT_DOWN_MASK), "previous")
      actionMap.put("previous", previousAction)
      south.add(previousButton)
      Some(previousButton)
    } else {
      None
    }

  val nextButton =
    if (wizard.needsPreviousAndNextButtons) {
      val nextAction = new NextAction
      val nextButton = new JButton(nextAction)
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_DOWN_MASK), "next")
      actionMap.put("next", nextAction)
      south.add(nextButton)
      Some(nextButton)
    } else {
      None
    }

  private val finishAction = new FinishAction
  val finishButton = new JButton(finishAction)
  inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_DOWN_MASK), "finish")
  actionMap.put("finish", finishAction)
  south.add(finishButton)

  private val cancelAction = new CancelAction
  val cancelButton = new JButton(cancelAction)
  inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel")
  actionMap.put("cancel", cancelAction)
  south.add(cancelButton)

  contentPane.add(south, "South")

  val pageCount: Int = wizard.pages.length
  log.info("Wizard has " + pageCount + " pages")

  // The starting page is shown last, because `showPage` calls `updateButtons`, which needs the
  // buttons above to exist.
  wizard.getStartingPage.foreach(showPage)

  /**
   * Resets the size to `StandardSize` and centres over the parent each time the dialog is shown.
   */
  override def setVisible(b: Boolean): Unit = {
    setSize(StandardSize)
    setLocationRelativeTo(parent)
    super.setVisible(true)
  }

  override def currentPage: Option[IWizardPage] =
    optCurrentPage

  override def showPage(page: IWizardPage): Unit = {
    log.info("showPage: " + page.name.value)
    updateCurrentPage(page)
    updateButtons()
    updateMessage()
    updateTitleBar()
    repaint()
  }

  /**
   * The old page is saved before its component is removed, and the new page loads after its
   * component is added; `validate` then lays out the swapped centre.
   */
  private def updateCurrentPage(newPage: IWizardPage): Unit = {
    saveCurrentPage()
    loadNewPage(newPage)
    validate()
  }

  def saveCurrentPage(): Unit = {
    optCurrentPage.foreach { cp =>
      cp.save()
      getContentPane.remove(cp.component)
    }
  }

  def loadNewPage(newPage: IWizardPage): Unit = {
    optCurrentPage = Some(newPage)
    getContentPane.add(newPage.component, BorderLayout.CENTER)
    newPage.load()
  }

  /**
   * Previous is enabled when the current page has a recorded previous page. Next is enabled when
   * the wizard says the current page can flip forward. Finish follows `wizard.canFinish`.
   */
  override def updateButtons(): Unit = {
    def hasPreviousPage: Boolean =
      currentPage.flatMap(_.getPreviousPage).isDefined

    def hasNextPage: Boolean =
      currentPage.exists(wizard.canFlipToNextPage)

    previousButton.foreach(_.setEnabled(hasPreviousPage))
    nextButton.foreach(_.setEnabled(hasNextPage))
    finishButton.setEnabled(wizard.canFinish)

    updateMessage()
  }

  def updateMessage(): Unit = {
    currentPage.foreach { page =>
      m_Message.setTitle(page.getTitle)
      m_Message.setIcon(page.getIcon)
      m_Message.setMessage(page.getMessage)
      m_Message.setError(page.getError.orNull)
      m_Message.repaint()
    }
  }

  private class PreviousAction extends AbstractAction(getString("Previous")) {
    override def actionPerformed(ev: ActionEvent): Unit = previous()
  }

  private class NextAction extends AbstractAction(getString("Next")) {
    override def actionPerformed(ev: ActionEvent): Unit = next()
  }

  private class FinishAction extends AbstractAction(getString("Finish")) {
    override def actionPerformed(ev: ActionEvent): Unit = finish()
  }

  private class CancelAction extends AbstractAction(getString("Cancel")) {
    override def actionPerformed(ev: ActionEvent): Unit = cancel()
  }

  private class WL extends WindowAdapter {
    override def windowClosing(e: WindowEvent): Unit = cancel()
  }

  /**
   * The shortcuts call these methods even when a button is disabled, so each one checks its
   * button's enabled state first.
   */
  def previous(): Unit = {
    if (previousButton.exists(_.isEnabled)) {
      currentPage.foreach(cp =>
        cp.getPreviousPage.foreach(showPage))
    }
  }

  /**
   * Before showing the next page, this records the current page as that page's previous page. For
   * example, after going from A to B, Previous on B returns to A. A next page equal to the current
   * page is ignored.
   */
  def next(): Unit = {
    if (nextButton.exists(_.isEnabled)) {
      currentPage.foreach { cp =>
        cp.getNextPage.foreach { np =>
          if (np != cp) {
            np.setPreviousPage(Some(cp))
            showPage(np)
          }
        }
      }
    }
  }

  /**
   * The dialog stays open when `performFinish` returns false.
   */
  def finish(): Unit = {
    if (finishButton.isEnabled)
      if (wizard.performFinish())
        dispose()
  }

  def cancel(): Unit = {
    if (cancelButton.isEnabled) {
      if (wizard.performCancel()) {
        dispose()
      }
    }
  }

  /**
   * Disposes the Swing window first and then the wizard.
   */
  override def dispose(): Unit = {
    super.dispose()
    wizard.dispose()
  }

  protected def getString(name: String): String = Bundle.BASE.getString(name)
}
