/*
 * A wizard page for a JDBC data source, adding a sorted dropdown of connection pool names to the
 * base page's name and description fields. load copies the builder's name, description and pool
 * into the widgets, and save writes them back, with the pool as a JDBCConnector.Pool. Moving
 * forward needs a selected pool, and when internals are hidden the page skips to the security
 * page.
 */
package com.alvator
package wizard.datasource.jdbc

import javax.swing.JComboBox

import ambience.api._

import arch._
import data2.datasource.jdbc._
import ensemble.I18N
import com.alvator.ui.SwingFactory
import com.alvator.util.StringUtil

import com.alvator.wizard.{FieldWatcher, PageId}
import com.alvator.wizard.datasource._

object JDBCPage {
  val PageName = PageId(JDBCDSBuilder.DSType)

  def apply(wizard: IDataSourceWizard): JDBCPage = new JDBCPage(wizard)
}

class JDBCPage(wizard: IDataSourceWizard) 
    extends DSFirstPage(wizard, JDBCPage.PageName,
                                Some[PageId](JDBCSQLPage.PageName)) {

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.JDBCPage")

  val poolLabel    = addLabel(SwingFactory.newLabel("pool-label"))

  /**
   * Read once when the page is built, so pools added later don't appear until a new page is made.
   */
  val pools = nucleus.Elixir.get[JDBCConnectionPools].list().toList.sorted

  /**
   * Although lazy, the next line forces it during construction, after pools is filled.
   */
  lazy val poolDropdown = new JComboBox[String](pools.toArray) 
  poolDropdown.setName("pool")

  m_Component add poolLabel
  m_Component add poolDropdown

  I18N.ENSEMBLE_MAP.injectComponents("DS.JDBCPage.", m_Component)

  putRight(DS_NAME, DS_ALIGN + ",pool-label", 10)
  alignBelow("pool", DS_DESC, 5)
  vCenter("pool-label", "pool")
  stickLeft("pool-label")
  stickRight("pool")

  poolDropdown.addItemListener(new FieldWatcher(wizard))

/////////////////////////////////////////////////////////////////////////////

  override def save(): Unit = {
    super.save()

    JDBCDSBuilder.from(wizard) foreach { builder =>
      // Tabs become spaces before trimming, so "\tSales\tDB " is saved as "Sales DB".
      builder setName nameField.getText.replaceAll("\t", " ").trim
      builder setDescription descriptionField.getText

      val pool = new JDBCConnector.Pool
      // With no selection the new Pool keeps its default pool value.
      Option (poolDropdown.getSelectedItem) foreach { p => pool.pool = String valueOf p }
      builder setConnector pool
    }
  }

  override def load(): Unit = {
    super.load()

    JDBCDSBuilder.from(wizard) foreach { builder =>
      nameField setText builder.getName
      descriptionField setText builder.getDescription

      builder.getConnector match {
        // A stored pool name missing from the current list resets the connector and clears the
        // selection, so canFlipToNextPage then reports the pool as required.
        case conn if pools contains conn.pool =>
          poolDropdown setSelectedItem conn.pool

        case _ =>
          builder setConnector new JDBCConnector.Pool
          poolDropdown setSelectedItem null
      }
    }

    val show = ! wizard.isSecuredHideInternals
    poolLabel.setVisible(show)
    poolDropdown.setVisible(show)

    updateComponentStatus(wizard)
  }

  private def updateComponentStatus(wizard: IDataSourceWizard): Unit = {
    val writable = ! wizard.isSecuredReadOnly

    nameField.setEnabled(writable)
    descriptionField.setEnabled(writable)
    poolDropdown.setEnabled(writable)
  }

  /**
   * Jumps past the SQL page given to the constructor.
   */
  override def getNextPage = {
    if (wizard.isSecuredHideInternals)
      wizard getPage SecurityPage.PageName
    else
      super.getNextPage
  }
  
  override def canFlipToNextPage: Boolean = {
    var ok = super.isPageComplete
    if (ok) {
      val location = 
        // A null selection becomes "", which fails the empty check.
        Option (poolDropdown.getSelectedItem) map (String valueOf _) getOrElse ""

      if (StringUtil.isEmpty(location)) {
        setError(Some(I18N.ENSEMBLE getString "DS.JDBCPage.POOL_REQUIRED"))
        ok = false
      }
    }

    ok && super.canFlipToNextPage
  }

  override def canFinish: Boolean = {
    // False when the wizard has no JDBC builder.
    JDBCDSBuilder.from(wizard) exists { builder =>
      builder.getSchema.getColumnCount > 0 && (builder.getSQL.nonEmpty)
    }
  }

}
