/*
 * A wizard page lists every transform definition, sorted by label, and the selected entry decides
 * which wizard page comes next. Setting the wizard lays out the scrolling list, injects localized
 * resources under the page name and fills the list, so the list stays empty until setWizard runs.
 * A change of selection refreshes the container's buttons, and finishing delegates to the chosen
 * page.
 */
package com.alvator.data2.datasource.transform

import javax.swing.DefaultListModel
import javax.swing.event.{ListSelectionEvent, ListSelectionListener}

import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.ui.wizard.{IFinishPage, IWizardPage}
import javax.swing.{JList, JScrollPane}

object TransformChooser {
  val PageName: String = "TransformChooser"
}

class TransformChooser extends RelativeLayoutWizardPage(TransformChooser.PageName, "<dynamic>") {
  import TransformChooser._

  val model = new DefaultListModel[Object]
  val list = new JList[Object](model)
  list.addListSelectionListener(LSL)

  override def setWizard(wiz: com.alvator.ui.wizard.IWizard): Unit = {
    super.setWizard(wiz)
    m_Component.add("list", new JScrollPane(list))
    stickLeft("list")
    stickTop("list")
    stickRight("list")
    stickBottom("list")
    I18N.UniverseMap.injectObject(null, this, PageName)
    buildChoices()
  }

  def buildChoices(): Unit = {
    val choices = TransformWizard.getAllDefinitions map {
      d =>
        new Choice(d.pageName, d.transformName)
    }
    choices.sorted foreach model.addElement
  }

  /**
   * Pairs a definition's page id with its display label; sorting and display both use the label.
   */
  class Choice(val id: String, val label: String) extends Ordered[Choice] {
    def compare(other: Choice) = label compareTo other.label
    override def toString(): String = label
  }

  object LSL extends ListSelectionListener {
    def valueChanged(ev: ListSelectionEvent): Unit = {
      // The container can be null, and then the button refresh is skipped.
      Option(m_Wizard.getContainer) foreach {
        c =>
          c.updateButtons()
      }
    }
  }

  override def canFlipToNextPage(): Boolean = list.getSelectedValue != null

  override def getNextPage(): IWizardPage = {
    Option(list.getSelectedValue) match {
      case Some(c: Choice) =>
        m_Wizard.getPage(c.id)
      case _ =>
        null
    }
  }

  /**
   * Casts the next page to IFinishPage, so any other page type throws ClassCastException.
   */
  def performFinish(): Unit = {
    Option(getNextPage()) foreach {
      w =>
        w.asInstanceOf[IFinishPage].doFinish()
    }
  }

  override def isPageComplete: Boolean = false
}
