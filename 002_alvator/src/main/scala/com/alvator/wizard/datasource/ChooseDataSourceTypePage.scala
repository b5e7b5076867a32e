/*
 * Shows the available data source types as a wrapped list of icon-and-label cells, sorted by
 * label, and lets the user pick one to decide which wizard page comes next. Each selection change
 * asks the wizard container to refresh its buttons, which reads canFlipToNextPage. When asked for
 * the next page, the page records the chosen type on the wizard and looks up the page registered
 * under that type's id. The page itself never reports complete.
 */
package com.alvator.wizard.datasource

import scala.language.`3.0-migration`

import java.awt.{BorderLayout, Component}
import javax.swing._
import javax.swing.border.EmptyBorder
import javax.swing.event.{ListSelectionEvent, ListSelectionListener}

import com.alvator.ensemble.I18N._
import com.alvator.icons.DatasourceIcons._
import com.alvator.wizard._
import com.alvator.wizard.datasource.DataSourcePageRegistry._

object ChooseDataSourceTypePage {
  val PageName = PageId("Null")

  def apply(wizard: IDataSourceWizard): ChooseDataSourceTypePage =
    new ChooseDataSourceTypePage(wizard)

  /**
   * A single JLabel is reused for every cell and restyled on each call from the list's colours,
   * font and enabled state.
   */
  class Renderer extends JLabel with ListCellRenderer[DSInfo] {
    setOpaque(true)

    /**
     * Falls back to a one-pixel empty border when the look-and-feel supplies none; the focus
     * border stays an Option and may be absent.
     */
    val m_NoFocusBorder = Option(UIManager.getBorder("List.cellNoFocusBorder")) getOrElse new EmptyBorder(1,1,1,1)
    val m_FocusBorder = Option(UIManager.getBorder("List.focusCellHighlightBorder"))

    setBorder(m_NoFocusBorder)

    override def getListCellRendererComponent(
      list: JList[_ <: DSInfo], value: DSInfo, index: Int,
      isSelected: Boolean, cellHasFocus: Boolean) : Component = {

      setBackground(if (isSelected) list.getSelectionBackground else list.getBackground)
      setForeground(if (isSelected) list.getSelectionForeground else list.getForeground)
      setFont(list.getFont)
      setEnabled(list.isEnabled)

      // If the look-and-feel has no focus highlight border, a focused cell is drawn with no border
      // at all.
      setBorder(if (cellHasFocus) m_FocusBorder.orNull else m_NoFocusBorder)

      // A null value clears both text and icon so the shared label keeps nothing from a previously
      // painted cell.
      if (value == null) {
        setText(null)
        setIcon(null)
      } else {
        setText(value.label)
        setIcon(DataSourceWizard.getIconResource(value.icon))
      }

      this
    }
  }
}

class ChooseDataSourceTypePage(wizard: IDataSourceWizard)
  extends WizardPage(wizard, ChooseDataSourceTypePage.PageName, None) with ListSelectionListener {
  ENSEMBLE_MAP.injectObject(null, this, "ChooseDataSourceTypePage")

  setIcon(DATASOURCE_IMAGE)

  m_Component.setLayout(new BorderLayout)
  m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5))

  val m_Types = new JList[DSInfo]
  m_Types setBackground java.awt.Color.WHITE
  // VERTICAL_WRAP with a visible row count of 0 fills each column to the available height before
  // wrapping into the next column.
  m_Types setLayoutOrientation JList.VERTICAL_WRAP
  m_Types setVisibleRowCount 0
  m_Types setFixedCellHeight 40
  m_Types setCellRenderer new ChooseDataSourceTypePage.Renderer
  m_Types addListSelectionListener this

  m_Component.add(new JScrollPane(m_Types), BorderLayout.CENTER)

  buildList()

  /**
   * Always false, so this page is passed only through Next, never finished.
   */
  override def isPageComplete: Boolean = false

  def load() {}
  def save() {}

  def valueChanged(e: ListSelectionEvent) { wizard.container.updateButtons() }

  def buildList() {
    val model = new DefaultListModel[DSInfo]
    // Ascending by label, e.g. "Zeta" and "Alpha" are listed as Alpha, Zeta.
    dsTypes.sortBy(_.label).foreach(model.addElement)
    m_Types setModel model
  }

  override def canFlipToNextPage: Boolean = m_Types.getSelectedIndex >= 0

  /**
   * Has a side effect: each call with a selection stores that type on the wizard before resolving
   * PageId(dsType); with no selection it returns None and stores nothing.
   */
  override def getNextPage: Option[IWizardPage] =
    Option(m_Types.getSelectedValue).map(_.dsType) match {
      case Some(dsType) =>
        wizard.setDSType(dsType)
        wizard.getPage(PageId(dsType))
      case None => None
    }

  def getDataSourceType: Option[String] = {
    Option(m_Types.getSelectedValue).map(_.dsType)
  }

}
