/*
 * Builds the wizard page where the user gives the SQL for a JDBC data source, with a second tab
 * for callable statement settings that is enabled only while the callable checkbox is ticked. The
 * SQL can be typed directly, rewritten in a modal editor dialog, or produced by the query builder,
 * which also returns an XML model kept in m_QBXML so the same query can be reopened later. load
 * copies the builder's SQL, model and flags into the widgets and locks editing for secured
 * read-only wizards, while save writes them back. The page is complete only when the trimmed SQL
 * is non-empty, and finishing needs a schema with at least one column.
 */
package com.alvator.wizard.datasource.jdbc

import java.awt.{BorderLayout, Dimension, FlowLayout, Font, GridLayout}
import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.{JDialog, JFrame, JPanel, JScrollPane, JTextArea, WindowConstants}

import com.alvator.arch.{ElixirFrame, ElxLoggerJ}
import com.alvator.data2.IQueryBuilder
import com.alvator.data2.IQueryBuilder.IQBHost
import com.alvator.data2.datasource.jdbc.JDBCConnector
import com.alvator.ensemble.I18N
import com.alvator.editor.JEditor
import com.alvator.editor.RESQLTypes._
import org.jdom.Element
import com.alvator.ui.SwingFactory
import com.alvator.wizard.{AL, FieldWatcher, IWizardPage, PageId, RelativeLayoutWizardPage}
import com.alvator.wizard.datasource.{IDataSourceWizard, SecurityPage}

import nucleus.Elixir

object JDBCSQLPage {
  val PageName = PageId("JDBCSQL")

  def apply(wizard: IDataSourceWizard): JDBCSQLPage =
    new JDBCSQLPage(wizard)
}

class JDBCSQLPage(
    wizard: IDataSourceWizard)
  extends RelativeLayoutWizardPage(
    wizard,
    JDBCSQLPage.PageName,
    Some(JDBCOptionsPage.PageName))
  with ActionListener {

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.JDBCSQLPage")

  private val m_Log = ElxLoggerJ.getLogger(classOf[JDBCSQLPage])

  /**
   * Modal dialog that edits a copy of the given text area's text. OK copies the edited text back
   * and disposes the dialog. Cancel or closing the window disposes it and leaves the text area
   * unchanged.
   */
  class SQLEditor(
      frame: JFrame,
      ta: JTextArea)
    extends JDialog(frame, true) {
    setTitle(I18N.ENSEMBLE.getString("DS.JDBC.SQLEditor.TITLE"))

    val m_Editor = new JEditor(kit, new Font("Monospaced", Font.BOLD, 12))
    val m_SQL = ta

    m_Editor.setText(m_SQL.getText)
    val pane = getContentPane()

    pane.setLayout(new BorderLayout)
    pane.add("Center", new JScrollPane(m_Editor))
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)

    def ok(): Unit = {
      m_SQL.setText(m_Editor.getText)
      dispose()
    }

    def cancel(): Unit = dispose()

    val m_Ok = SwingFactory.newOkButton(AL(() => ok()))
    val m_Cancel = SwingFactory.newCancelButton(AL(() => cancel()))

    val pane1 = new JPanel
    pane1.setLayout(new GridLayout(1, 2))
    pane1.add(m_Ok)
    pane1.add(m_Cancel)

    val base = new JPanel(new FlowLayout(FlowLayout.CENTER))
    base.add(pane1)
    pane.add("South", base)

    I18N.ENSEMBLE_MAP.injectComponents("DS.JDBC.SQLEditor.", this)
    setSize(new Dimension(500, 450))
    setLocationRelativeTo(m_SQL)
  }

  val m_TabbedPane = SwingFactory.newTabbedPane("tab")
  val panelSQL = new JPanel(new BorderLayout)
  val m_SQL = new JTextArea
  val panelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER))
  val m_CallableStatement = SwingFactory.newCheckBox("callable")
  val m_NullsAsStrings = SwingFactory.newCheckBox("convert")
  val m_QueryBuilder = SwingFactory.newButton("query")
  val m_EditSQL = SwingFactory.newButton("edit")
  val m_TimeSQL = SwingFactory.newButton("time")
  /**
   * Query builder model. It stays null until load or queryBuilt assigns it. It is handed back
   * through getModel so the builder reopens the previous query, and it is saved together with the
   * SQL.
   */
  private var m_QBXML: Element = null

  // The watcher is attached to the document, so the wizard is told of every edit, whether typed,
  // loaded or set by a dialog.
  m_SQL.getDocument.addDocumentListener(new FieldWatcher(wizard))
  m_SQL.setLineWrap(true)
  m_SQL.setWrapStyleWord(true)
  panelSQL.add("Center", new JScrollPane(m_SQL))
  m_QueryBuilder.addActionListener(this)
  m_EditSQL.addActionListener(new EditSQLAL)
  m_TimeSQL.addActionListener(
    new TimeSQLAL(wizard, this, JDBCSQLPage.this.m_Component, m_Log))

  /**
   * This adds widgets and a listener to the shared panelButtons field, so it must run only once,
   * as it does below.
   */
  private def buildPanelButtons: JPanel = {
    m_CallableStatement.addActionListener(new EnableCallableTab)

    val gridLeft = new JPanel(new GridLayout(2, 1, 0, 0))

    gridLeft.add(m_CallableStatement)
    gridLeft.add(m_NullsAsStrings)
    panelButtons.add(gridLeft)

    // The 2x2 grid holds three buttons, which leaves its last cell empty.
    val gridRight = new JPanel(new GridLayout(2, 2, 5, 5))

    gridRight.add(m_QueryBuilder)
    gridRight.add(m_EditSQL)
    gridRight.add(m_TimeSQL)
    panelButtons.add(gridRight)
    panelButtons
  }

  panelSQL.add("South", buildPanelButtons)

  /**
   * The callable panel gets the same text area as the SQL tab, so both tabs work on one SQL text.
   */
  val m_JDBCCallableStatementPanel =
    new JDBCCallableStatementPanel(m_SQL)

  m_TabbedPane.addChangeListener(m_JDBCCallableStatementPanel)
  m_TabbedPane.addTab(
    I18N.ENSEMBLE.getString("DS.JDBCSQLPage.SQL"),
    panelSQL)
  m_TabbedPane.addTab(
    I18N.ENSEMBLE.getString("DS.JDBCSQLPage.CALLABLE"),
    m_JDBCCallableStatementPanel)
  m_Component.add(m_TabbedPane)
  I18N.ENSEMBLE_MAP.injectComponents("DS.JDBCSQLPage.", m_Component)
  stickTop("tab")
  stickLeft("tab")
  stickRight("tab")
  stickBottom("tab")

  /**
   * This runs only for the query builder button. Nothing happens if the wizard yields no JDBC
   * builder. A built query replaces both the model and the SQL text, and a cancelled one leaves
   * them as they were.
   */
  override def actionPerformed(ev: ActionEvent): Unit =
    for {
      builder <- JDBCDSBuilder.from(wizard)
    } {
      val qb = Elixir.get[IQueryBuilder]

      qb.show(
        new IQBHost {
          def getOwner: JFrame = Elixir.get[ElixirFrame].getFrame
          def getConnector: JDBCConnector.Pool = builder.getConnector
          def getModel: Element = m_QBXML
          def queryBuilt(model: Element, sql: String): Unit = {
            m_QBXML = model
            m_SQL.setText(sql)
          }
          def queryCancelled(): Unit = {
          }
          def isModal: Boolean = true
          def showFileOperations: Boolean = false
        }
      )
    }

  override def save(): Unit = {
    for { builder <- JDBCDSBuilder.from(wizard) } {
      builder.setSQL(m_SQL.getText)
      builder.setQBXML(m_QBXML)
      builder.setIsCallableStatement(
        m_CallableStatement.isSelected())
      builder.setNullsToStrings(
        m_NullsAsStrings.isSelected())
      m_JDBCCallableStatementPanel.save(builder)
    }
  }

  override def load(): Unit = {
    for { builder <- JDBCDSBuilder.from(wizard) } {
      m_JDBCCallableStatementPanel.load(builder)
      m_QBXML = builder.getQBXML
      m_SQL.setText(builder.getSQL)

      val callable = builder.getIsCallableStatement
      m_CallableStatement.setSelected(callable)
      m_NullsAsStrings.setSelected(builder.getNullsToStrings)
      // Index 1 is the callable tab because it is added second.
      m_TabbedPane.setEnabledAt(1, callable)

      // The Time SQL button is not disabled here, so it stays usable on read-only wizards.
      val writable = ! wizard.isSecuredReadOnly

      m_SQL.setEnabled(writable)
      m_QueryBuilder.setEnabled(writable)
      m_EditSQL.setEnabled(writable)
      m_JDBCCallableStatementPanel.setEnabled(writable)
      m_CallableStatement.setEnabled(writable)
      m_NullsAsStrings.setEnabled(writable)
    }
  }

  override def isPageComplete: Boolean = canFlipToNextPage

  /**
   * This also sets or clears the page error, so isPageComplete updates the message too. For
   * example, SQL of only spaces trims to empty, sets SQL_REQUIRED and returns false whatever super
   * says.
   */
  override def canFlipToNextPage: Boolean = {
    setError(None)

    val sql = m_SQL.getText.trim.nonEmpty
!sql match {
  case true => setError(Some(I18N.ENSEMBLE.getString("DS.JDBCSQLPage.SQL_REQUIRED")))
  case false => setError(None)
}

    super.canFlipToNextPage && sql
  }

  override def getNextPage: Option[IWizardPage] = {
    // Wizards that hide internals go straight to the security page, skipping the normal next page.
    if (wizard.isSecuredHideInternals) {
      wizard.getPage(SecurityPage.PageName)
    }
    else super.getNextPage
  }

  // The SQL text is not checked here. A missing builder or a schema with zero columns gives false.
  override def canFinish: Boolean =
    JDBCDSBuilder.from(wizard).exists { builder =>
      builder.getSchema.getColumnCount > 0
    }

  private final class EditSQLAL() extends ActionListener {
    override def actionPerformed(e: ActionEvent): Unit = {
      // The dialog is modal, so setVisible blocks until OK, Cancel or close.
      val sqlEditor = new SQLEditor(Elixir.get[ElixirFrame].getFrame, m_SQL)
      sqlEditor.setVisible(true)
    }
  }

  final private class EnableCallableTab extends ActionListener {
    override def actionPerformed(e: ActionEvent): Unit = {
      // tab 1 holds the callable statement settings
      m_TabbedPane.setEnabledAt(1, m_CallableStatement.isSelected())
    }
  }

}
