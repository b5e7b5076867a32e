/*
 * Editor view for one data-source file: it loads the file into a MutableDataSource, shows it in a
 * tabbed pane, and saves or closes it through DSUtil2. A CompositeDirtyState collects the dirty
 * flags of the parts, and each change it reports refreshes the view model. Viewing or generating a
 * diagram object first rebuilds the composite source from the diagram and applies the script
 * panel's text, then hands the object to the DataTable.
 */
package com.alvator.ensemble.ds
import scala.language.`3.0-migration`

import java.beans.{PropertyChangeEvent, PropertyChangeListener}
import javax.swing.event.{ChangeEvent, ChangeListener}
import javax.swing.{Icon, JComponent}

import com.alvator.arch._
import com.alvator.arch.licence.LicenceUtil
import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.data2.{DataSourceDSL, IDataSource}
import com.alvator.ensemble.I18N.ENSEMBLE
import com.alvator.ensemble.canvas._
import com.alvator.i18n.I18NUtil
import com.alvator.ui.ElxTabbedPane
import com.alvator.util.FileUtil
import com.alvator.v2.repository.FileObject
import nucleus.{Elixir, MimeTypes}

import scala.collection.mutable.ListBuffer
class DSPanel(
    fo: FileObject
) extends IPanelView with ChangeListener with IDirtyState.Listener with LoggingHelper2 {
  var file: FileObject = fo
  val dirtyState = new CompositeDirtyState
  dirtyState.addDirtyListener(this)

  private lazy val licenceUtil = new LicenceUtil
  private[ds] def isEditable = licenceUtil.isEditable("Ensemble")

  /**
   * The loaded source is wrapped so that saveAs can later swap in a renamed source through
   * wrapDataSource without replacing this val.
   */
  val dataSource = {
    val mds = MutableDataSource(DSUtil2.load(fo))
    dirtyState.add(mds)
    // The designer canvases mark the inner source itself dirty.
    dirtyState.add(mds.unwrapDataSource().getAdapter(classOf[IDirtyState]))
    mds
  }

  /**
   * Clears and refills the pane. The designer and script tabs appear only for a composite source
   * whose security adapter does not hide internals, and only when the licence allows editing. The
   * data tab is always added last.
   */
  def buildTabs() {
    pane.removeAll()
    val sec = dataSource.getAdapter(classOf[ISecurity])
    MutableDataSource.unwrap(dataSource) match {
      case csrc: CompositeDataSource if (!sec.isHideInternals && isEditable) => {
        val cp = new CanvasPanel(csrc)
        m_CanvasHolder.pushCanvas(cp)
        pane.addTab(ENSEMBLE.getString("DSPanel.Designer"), m_CanvasHolder)
        val tempSP = new ScriptPanel(csrc)
        scriptPanel = Some(tempSP)
        dirtyState.add(tempSP.getAdapter(classOf[IDirtyState]))
        pane.addTab(ENSEMBLE.getString("DSPanel.Script"), tempSP.getComponent)
      }
      case _ =>
    }
    pane.addTab(ENSEMBLE.getString("DSPanel.Data"), dataTable)
  }

  /**
   * Scala initialises vals in declaration order, so buildTabs must run below these fields. If it
   * ran earlier, pane and dataTable would still be null, and the initialiser of scriptPanel would
   * reset it to None.
   */
  val pane = new ElxTabbedPane
  val dataTable = new DataTable(this, dataSource)
  val listeners: ListBuffer[PropertyChangeListener]
    = new ListBuffer[PropertyChangeListener];
  var scriptPanel: Option[ScriptPanel] = None
  val m_CanvasHolder = new CanvasHolder

  buildTabs()
  // Clears the dirty state left by construction, so a newly opened file starts out unmodified.
  dirtyState.setDirty(false)

  /**
   * The rebuilt composite is asked first. Only if it returns null does a DataSourceGO fall back to
   * its own source; any other object leads to an error that names the object's text.
   */
  def view(go: InOutGO) {
    var src = getDataSource(go)
    if (src == null) {
      go match {
        case dsgo: DataSourceGO => src = dsgo.getDataSource
        case _ => 
      }
    }
    if (src != null) {
      dataTable.view(go, src, new DataSourceDSL(dataSource))
    } else {
      Elixir.get[IErrorHandler].error(I18NUtil.getString(ENSEMBLE, "DSPanel.CANT_LOCATE_DATASOURCE", go.getText))
    }
  }

  def viewDataStore(go: DataStoreGO) {
    val csrc = MutableDataSource.unwrap(dataSource).asInstanceOf[CompositeDataSource]
    csrc.rebuildFromDiagram(go)

    scriptPanel match {
      case Some(sp) => csrc.setJavaScript(sp.getScript)
      case None =>
    }

    dataTable.viewDataStore(go)
  }

  def viewResult(go: ResultGO) {
    val csrc = MutableDataSource.unwrap(dataSource).asInstanceOf[CompositeDataSource]
    csrc.rebuildFromDiagram(go)

    scriptPanel match {
      case Some(sp) => csrc.setJavaScript(sp.getScript)
      case None =>
    }

    dataTable.viewResult(go)
  }

  /**
   * Rebuilding from the diagram before applying the script text makes the lookup reflect unsaved
   * designer and script edits. viewDataStore and viewResult prepare the composite the same way.
   */
  def getDataSource(go: InOutGO): IDataSource = {
    val csrc = MutableDataSource.unwrap(dataSource).asInstanceOf[CompositeDataSource]
    csrc.rebuildFromDiagram(go)

    scriptPanel match {
      case Some(sp) => csrc.setJavaScript(sp.getScript)
      case None =>
    }

    csrc.getDataSource(go)
  }

  def getDataSource: IDataSource = {
    dataSource
  }

  def getComponent: JComponent = pane
  def getFileObject: FileObject = file

  def getMutableDataSource: MutableDataSource = dataSource

  def getDataTable: DataTable = dataTable

  def addPropertyChangeListener(pcl: PropertyChangeListener): Unit
    = listeners += pcl
  def removePropertyChangeListener(pcl: PropertyChangeListener): Unit
    = listeners -= pcl

  def dirtyStateChanged(s: IDirtyState) {
    val model = Elixir.get(classOf[IViewModel])
    model.refreshView();
  }
  def stateChanged(e: ChangeEvent) {
    val model = Elixir.get(classOf[IViewModel])
    model.refreshView();
  }

  def setDirty(b: Boolean) { dirtyState.setDirty(b); dirtyStateChanged(dirtyState); }

  /**
   * Saving is offered only while the composite reports dirty, while save-as is always offered.
   */
  override def canSave: Boolean = dirtyState.isDirty()

  override def canSaveAs: Boolean = true

  override def save() {
    scriptPanel match {
      case Some(sp) => sp.setCurrent(false)
      case None =>
    }
    // Writes the unwrapped inner source and keeps the FileObject that DSUtil2 returns.
    file = DSUtil2.save(file, dataSource.unwrapDataSource)
    dirtyState.setDirty(false)
  }

  override def saveAs(fo: FileObject) {
    scriptPanel match {
      case Some(sp) => sp.setCurrent(false)
      case None =>
    }
    // Closes the old file before switching. Unlike save, this writes the NameSetter wrapper, which
    // carries the new file's name without its extension.
    DSUtil2.close(file)
    file = fo
    dataSource.wrapDataSource(NameSetter(dataSource, FileUtil.getNameWithoutExtension(file.getName)))
    file = DSUtil2.save(file, dataSource)
    dirtyState.setDirty(false)
  }

  def setSelectedComponent(c: JComponent) { pane.setSelectedComponent(c); }

  override def setCurrent(b: Boolean) { pane.setCurrent(b); }

  /**
   * Here the script is applied before the diagram rebuild, the reverse of the view methods. A
   * non-composite source is ignored, and any exception is reported instead of thrown.
   */
  def generate(go: DataStoreGO) {
    try {
      MutableDataSource.unwrap(dataSource) match {
        case csrc: CompositeDataSource => {
          scriptPanel match {
            case Some(sp) => csrc.setJavaScript(sp.getScript)
            case None =>
          }
          csrc.rebuildFromDiagram(go)
          dataTable.generate(go)
        }
        case _ =>
      }
    } catch {
      case ex: Exception => {
        Elixir.get[IErrorHandler]
          .error(ENSEMBLE.getString("DSPanel.ERROR_SAVING_DATASTORE"), ex)
      }
    }
  }

  override def getName: String = file.getPathString

  override def getIcon: Icon = MimeInfo2.local.icon(MimeTypes.DS)

  override def dispose() { DSUtil2.close(file) }

  def pushCanvas(cp: ICanvasPanel) { m_CanvasHolder.pushCanvas(cp); }

  def popCanvas() { m_CanvasHolder.popCanvas(); }

  protected def firePropertyChanged(name: String, oldValue: Any,
    newValue: Any) {
    // Because the event is lazy, it is built only if a listener exists, and every listener
    // receives the same instance.
    lazy val ev = new PropertyChangeEvent(this, name, oldValue, newValue)
    for (l <- listeners) {
      l.propertyChange(ev)
    }
  }
}
