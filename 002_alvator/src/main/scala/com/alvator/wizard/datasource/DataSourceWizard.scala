/*
 * Runs a wizard that either creates a new data source file or edits an existing one, depending on
 * whether the given repository object is itself data. The current DSBuilder holds the settings the
 * pages edit and produces the IDataSource on build. The builder is chosen by type name, or by
 * matching the class of an existing data source. The starting page, the secured flags and
 * finishing all consult it. On finish, the current page saves, then the edited file is re-wrapped
 * or rewritten, or a new sibling file is created, with any exception reported and turned into
 * false.
 */
package com.alvator.wizard.datasource

import javax.swing.Icon

import com.alvator.arch.{IErrorHandler, IViewModel, LoggingHelper2}
import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.data2.IDataSource
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.data2.datasource.dataset.DatasetDataSource
import com.alvator.data2.datasource.excel.ExcelDataSource
import com.alvator.data2.datasource.jdbc.JDBCDataSource
import com.alvator.data2.datasource.ldap.LDAPDataSource
import com.alvator.data2.datasource.mongodb.MongoDBDataSource
import com.alvator.data2.datasource.`object`.ObjectDataSource
import com.alvator.data2.datasource.properties.PropertiesDataSource
import com.alvator.data2.datasource.text.TextDataSource
import com.alvator.data2.datasource.xml.XMLDataSource
import com.alvator.data2.datasource.RawDataSource
import com.alvator.ds.DSBuilder
import com.alvator.ensemble.ds.{DSPanel, DSUtil2, MutableDataSource}
import com.alvator.i18n.I18NUtil
import com.alvator.ui.ImageManager
import com.alvator.util.FileUtil
import com.alvator.v2.repository.FileObject
import com.alvator.wizard._
import com.alvator.wizard.datasource.composite.CompositeDSBuilder
import com.alvator.wizard.datasource.dataset.DatasetDSBuilder
import com.alvator.wizard.datasource.excel.ExcelDSBuilder
import com.alvator.wizard.datasource.jdbc.JDBCDSBuilder
import com.alvator.wizard.datasource.ldap.LDAPDSBuilder
import com.alvator.wizard.datasource.mongodb.MongoDBDSBuilder
import com.alvator.wizard.datasource.`object`.JavaObjectDSBuilder
import com.alvator.wizard.datasource.properties.PropertiesDSBuilder
import com.alvator.wizard.datasource.tabular.TabularDSBuilder
import com.alvator.wizard.datasource.text.TextDSBuilder
import com.alvator.wizard.datasource.xml.XMLDSBuilder
import io.circe.Json
import nucleus.Elixir

import scala.util.Try

class DataSourceWizard(wizardContainer: IWizardContainer, fo: FileObject, windowTitle: String)
  extends Wizard(wizardContainer, windowTitle, Json.obj()) with IDataSourceWizard with LoggingHelper2 {

  /**
   * When fo is a data file, its folder becomes the parent and fo the edited child; otherwise fo is
   * the folder a new data source is added to.
   */
  protected val m_Parent: FileObject = if (fo.isData) fo.getParent else fo
  protected val m_Child: Option[FileObject] = if (fo.isData) Some(fo) else None
  /**
   * Computed once at construction from the parent's children, without the edited file's own name,
   * so keeping the current name is not seen as a clash.
   */
  protected val m_ExistingSiblings: Set[String] = buildSiblings()
  protected val m_DataSource: MutableDataSource = MutableDataSource()
  /**
   * Replaced by setDSType when a type is picked, or by setDS when editing.
   */
  protected var m_Builder: DSBuilder = new NullDSBuilder()
  private var m_SchemaDateFormat = "yyyy-MM-dd"
  private var m_SchemaTimeFormat = "HH:mm:ss"
  private var m_SchemaTimestampFormat = "yyyy-MM-dd HH:mm:ss"

  def getBuilder: DSBuilder = m_Builder

  // Wizard
  override def container: IWizardContainer = wizardContainer

  /**
   * Delegates to the builder on every call; nothing is cached here.
   */
  override def getDataSource: IDataSource = m_Builder.build()

  override def isSecuredReadOnly: Boolean = m_Builder.isReadOnly
  override def isSecuredHideInternals: Boolean = m_Builder.isHideInternals

  /**
   * A "Null" type selects the type-choice page; any other type name is used directly as the page
   * id, e.g. type "JDBC" looks up PageId("JDBC").
   */
  override def getStartingPage: Option[IWizardPage] = {
    log.info("getStartingPage")
    getDataSource.getType match {
      case "Null" =>
        getPage(ChooseDataSourceTypePage.PageName)
      case s =>
        log.info(s"Starting with page $s")
        getPage(PageId(s))
    }
  }

  override def canFinish: Boolean = {
    // A null file object gives an empty Option, so forall passes; only an existing non-writable
    // file blocks finishing before the page checks.
    val canWrite = Option(DSUtil2.getFileObject(m_DataSource.unwrapDataSource())).forall(_.canWrite)
    if (!canWrite) return false
    wizardContainer.currentPage.exists(page => page.canFinish && page.isPageComplete)
  }

  /* IDataSourceWizard */
  override def isReadOnly: Boolean = {
    // Add mode has no child, so it is never read-only.
    m_Child.exists(f => !f.canWrite)
  }
  override def setSchemaDateFormat(df: String): Unit = m_SchemaDateFormat = df
  override def setSchemaTimeFormat(df: String): Unit = m_SchemaTimeFormat = df
  override def setSchemaTimestampFormat(df: String): Unit = m_SchemaTimestampFormat = df
  override def getSchemaDateFormat: String = m_SchemaDateFormat
  override def getSchemaTimeFormat: String = m_SchemaTimeFormat
  override def getSchemaTimestampFormat: String = m_SchemaTimestampFormat

  /**
   * The current name is always valid; otherwise ".ds" is appended when missing, so "sales" and
   * "sales.ds" both test against "sales.ds".
   */
  override def isValidNewName(name: String): Boolean = {
    if (m_DataSource.getName == name) return true
    var buff = name
    if (!buff.endsWith(DataSourceWizard.EXT)) buff = buff + DataSourceWizard.EXT
    !m_ExistingSiblings.contains(buff)
  }
  override def performFinish(): Boolean = m_Child match {
    case Some(fo) => performFinishEdit(fo)
    case None => performFinishAdd()
  }

  // impl

  def pageBuilders: List[IDataSourceWizard => IWizardPage] = {
    // Edit mode takes the source from an open DSPanel view if there is one, else loads it from the
    // file, then wraps it, picks its builder and offers only that type's pages; add mode offers
    // every type's pages.
    if (fo.isData) { // Editing
      val ds = Option(Elixir.get[IViewModel].getView(fo)) match {
        case Some(pv: DSPanel) => pv.getMutableDataSource.unwrapDataSource()
        case _ => DSUtil2.load(fo)
      }
      m_DataSource.wrapDataSource(ds)
      log.info(s"Building pages for " + ds.getType)
      setDS(ds)
      DataSourcePageRegistry.pageBuilders(ds.getType)
    }
    else { // Adding
      DataSourcePageRegistry.allPageBuilders
    }
  }

  def setDSType(dsType: String): Unit = {
    m_Builder = DataSourcePageRegistry.dsBuilder(dsType)
  }

  def setDS(ds: IDataSource): Unit = {
    m_Builder = DataSourceWizard.getBuilderForDS(ds)
  }

  def buildSiblings(): Set[String] = {
    val all = m_Parent.getChildren.map(_.getName).toSet
    m_Child match {
      case Some(c) =>
        all - c.getName
      case None =>
        all
    }
  }

  /**
   * The current page saves first so its edits reach the builder before it builds; any exception is
   * reported under the CANT_SAVE key and yields false.
   */
  protected def performFinishEdit(child: FileObject): Boolean = Try {
    wizardContainer.currentPage.foreach(_.save())
    doEditSave(child)
  }.fold(onError("AddDataSourceWizard.CANT_SAVE"), identity)

  protected def performFinishAdd(): Boolean = Try {
    wizardContainer.currentPage.foreach(_.save())
    doAddSave()
  }.fold(onError("AddDataSourceWizard.CANT_CREATE"), identity)

  private def doEditSave(child: FileObject): Boolean = {
    val ds = m_Builder.build()
    Option(Elixir.get[IViewModel].getView(child)) match {
      case Some(pv: DSPanel) =>
        pv.getMutableDataSource.wrapDataSource(ds)
        // When the builder's name differs from the file's base name, the user is warned, the panel
        // saves itself and the explorer reselects its file.
        if (FileUtil.getNameWithoutExtension(child.getName) != m_Builder.getName) {
          Elixir.get[IErrorHandler].warn(com.alvator.ensemble.I18N.ENSEMBLE.getString("AddDataSourceWizard.WARN_1"))
          pv.save()
          Elixir.get[RepositoryExplorer].select(pv.getFileObject)
        }
      case _ =>
        // No open panel: the file is written directly and the object returned by save is selected.
        val child2 = DSUtil2.save(child, ds)
        Elixir.get[RepositoryExplorer].select(child2)
    }
    true
  }

  private def doAddSave(): Boolean = {
    // The file name is the data source name plus ".ds", e.g. "orders" gives "orders.ds"; the saved
    // result is then selected and opened.
    val child = m_Parent.createData(m_DataSource.getName + DataSourceWizard.EXT)
    val child2 = DSUtil2.save(child, m_Builder.build())
    Elixir.get[RepositoryExplorer].select(child2)
    Elixir.get[IViewModel].openFile(child2)
    true
  }

  /**
   * Curried so the key is bound first and the rest passed to Try.fold as the failure branch; the
   * message is formatted with the builder's name.
   */
  private def onError(key: String)(ex: Throwable): Boolean = {
    val msg = I18NUtil.getString(com.alvator.ensemble.I18N.ENSEMBLE, key, m_Builder.getName)
    log.error(msg, ex)
    Elixir.get[IErrorHandler].error(msg, ex)
    false
  }

}

object DataSourceWizard {
  val BASE = "com/alvator/icons/datasource/"
  val EXT: String = ".ds"

  def apply(fo: FileObject)(wizardContainer: IWizardContainer): DataSourceWizard =
    new DataSourceWizard(wizardContainer, fo, getWindowTitle(fo))

  def getIconResource(name: String): Icon = ImageManager.getIconResource(BASE + name)

  def getWindowTitle(fo: FileObject): String =
    com.alvator.ensemble.I18N.ENSEMBLE.getString("AddDataSourceWizard.TITLE")

  /**
   * Picks the builder from the data source's runtime class; the first matching case wins, and any
   * other class throws a RuntimeException naming its type.
   */
  def getBuilderForDS(ds: IDataSource): DSBuilder = ds match {
    case tds: RawDataSource => TabularDSBuilder(tds)
    case tds: TextDataSource => TextDSBuilder(tds)
    case eds: ExcelDataSource => ExcelDSBuilder(eds)
    case ods: ObjectDataSource => JavaObjectDSBuilder(ods)
    case xds: XMLDataSource => XMLDSBuilder(xds)
    case pds: PropertiesDataSource => PropertiesDSBuilder(pds)
    case lds: LDAPDataSource => LDAPDSBuilder(lds)
    case jds: JDBCDataSource => JDBCDSBuilder(jds)
    case mds: MongoDBDataSource => MongoDBDSBuilder(mds)
    case cds: CompositeDataSource => CompositeDSBuilder(cds)
    case dds: DatasetDataSource => DatasetDSBuilder(dds)
    case other => throw new RuntimeException("Can't handle " + other.getType)
  }

}
