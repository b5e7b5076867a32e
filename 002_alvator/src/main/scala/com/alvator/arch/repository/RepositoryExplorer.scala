/*
 * Shows a repository as a Swing tree inside a panel, with a toolbar on top and drag-and-drop on
 * the tree. The constructor runs in a fixed order: it builds the toolbar and optional title, then
 * loadUI shows a loading label and calls buildUI. buildUI creates the presentation, model, tree,
 * listeners and drag support, then constructPanel swaps the label for the scrolling tree. File
 * types are kept in two maps, one keyed by lower-cased extension and one by MIME type. The select,
 * expand and state methods map file objects and file systems to tree paths through ExtraTodo and
 * the tree model.
 */
package com.alvator.arch.repository

import java.awt.datatransfer.DataFlavor
import java.awt.dnd._
import java.awt.{BorderLayout, Color, Insets}
import java.util.Locale
import java.util.{Set => JSet}
import java.util.{List => JList}
import javax.swing.{JComponent, JPanel, JPopupMenu}

import scala.jdk.CollectionConverters._
import com.alvator.arch.{IApplication, IStateHolder}
import com.alvator.arch.repository.explorer._
import com.alvator.js.JavaScriptEngine
import com.alvator.repository.ExtraTodo
import nucleus.{Elixir, Path}
import com.alvator.repository.tree.RepositoryTreeModel
import com.alvator.ui.SwingUtil
import com.alvator.ui.tree.TreeUtil
import javax.swing.tree.TreePath
import javax.swing.{JLabel, JScrollPane, JToolBar, JTree, SwingConstants, ToolTipManager}
import com.alvator.arch.LoggingHelper2
import com.alvator.i18n.Bundle
import com.alvator.ui.SwingFactory.newToolBar
import com.alvator.v2.repository.{FileObject, FileSystem, Repository}

object RepositoryExplorer extends LoggingHelper2 {

  /**
   * The null second argument is the human-readable name, so DataFlavor uses the MIME string in its
   * place.
   */
  val FILE_FLAVOR = new DataFlavor("application/x-repository-file", null)

  val FOLDER_FLAVOR = new DataFlavor("application/x-repository-folder", null)

  val EXTERNAL_FILE_FLAVOR = DataFlavor.javaFileListFlavor

  // This runs once, when the object is first used; any Exception is logged and swallowed, so
  // setting up the companion object never fails.
  try {
    Handler.init()
  } catch {
    case _: Exception =>
      log.error("Can't initialize repository:/ handler")
  }

}

/**
 * Subclasses supply the popup actions, the toolbar contents and the tree listener. The base
 * constructor builds the whole UI before any subclass field is initialized.
 */
abstract class RepositoryExplorer(var m_Repository: Repository, var m_Application: IApplication)
  extends IStateHolder {

  /**
   * Stays null until buildUI runs.
   */
  private var m_RepositoryTreeModel: RepositoryTreeModel = null

  /**
   * Keyed by the exact MIME string, while m_FileTypes is keyed by the lower-cased extension.
   */
  private val m_MimeTypes = new scala.collection.mutable.HashMap[String, FileType]()

  var m_Tree: JTree = null

  var m_DragSource: DragSource = null

  val m_FileTypes = new scala.collection.mutable.HashMap[String, FileType]()

  var m_AllowDragAndDrop: Boolean = true

  var m_RepositoryPresentation: RepositoryPresentation = null

  /**
   * m_DGL starts drags from the tree and m_DTL receives drops on it; buildUI attaches both to the
   * tree.
   */
  var m_DGL: DGL = new DGL(this)

  var m_DSL: DSL = new DSL()

  var m_DTL: DTL = new DTL(this)

  val m_Panel = new JPanel(new BorderLayout())

  val m_ToolBar: JToolBar = newToolBar

  m_ToolBar.setMargin(new Insets(2, 2, 3, 2))

  /**
   * buildTitle and buildToolBar run during base construction, so an override must not read
   * subclass fields, which are still null or zero at that point.
   */
  val m_Title: Option[JLabel] = buildTitle

  protected def buildTitle: Option[JLabel] = None

  buildToolBar()

  m_Title.foreach(label => label.addMouseListener(new TitleListener(this)))

  // Runs last in the constructor, after m_ToolBar exists, because loadUI adds the toolbar to the
  // panel.
  loadUI

  def getRepositoryTreeModel: RepositoryTreeModel = m_RepositoryTreeModel

  def getTree: JTree = m_Tree

  protected def loadUI: Unit = {
    m_Panel.removeAll
    // The toolbar stays disabled until constructPanel has put the tree in place.
    setToolbarEnabled(false)
    m_Panel.add(m_ToolBar, BorderLayout.NORTH)
    val loading: JLabel = new JLabel(Bundle.ARCH.getString("RepositoryExplorer.LOADING"))
    loading.setOpaque(true)
    loading.setBackground(Color.WHITE)
    loading.setHorizontalAlignment(SwingConstants.CENTER)
    loading.setVerticalAlignment(SwingConstants.TOP)
    m_Panel.add(loading, BorderLayout.CENTER)
    m_Panel.validate
    m_Panel.repaint

    buildUI
  }

  protected def buildUI: Unit = {
    // The resolver is registered before the tree and presentation are created.
    registerScriptResolver

    m_RepositoryPresentation = createPresentation
    m_RepositoryTreeModel = new RepositoryTreeModel(
      "RepositoryExplorerModel",
      m_Repository,
      m_RepositoryPresentation)
    m_Tree = new JTree(m_RepositoryTreeModel)
    m_Tree.setScrollsOnExpand(false)
    m_Tree.setCellRenderer(new RepositoryCellRenderer(m_RepositoryPresentation))
    m_Tree.setRootVisible(false)
    // Repository changes reach the model and the tree through this listener.
    m_Repository.addFileChangeListener(new FCL(m_RepositoryTreeModel, m_Tree))
    ToolTipManager.sharedInstance.registerComponent(m_Tree)

    //
    // Drag and Drop
    //

    m_DragSource = new DragSource
    m_DragSource.createDefaultDragGestureRecognizer(m_Tree, DnDConstants.ACTION_COPY_OR_MOVE, m_DGL)

    SwingUtil.setupDropTarget(m_Tree, m_DTL)

    // This expansion happens before addTreeListener, so the subclass listener does not see the
    // initial expansion events.
    expandAllFileSystems

    addTreeListener(m_Tree)

    constructPanel
  }

  protected def constructPanel: Unit = {
    m_Panel.removeAll
    m_Panel.add(m_ToolBar, BorderLayout.NORTH)
    m_Panel.add(scroll(m_Tree), BorderLayout.CENTER)
    m_Panel.validate
    setToolbarEnabled(true)
    m_Panel.repaint
  }

  def refresh(): Unit = m_RepositoryTreeModel.refresh()

  def getRepositoryPresentation: RepositoryPresentation = m_RepositoryPresentation

  def enableDragAndDrop(b: Boolean): Unit = m_AllowDragAndDrop = b

  def allowDragAndDrop: Boolean = {
    if (!m_AllowDragAndDrop) return false
    true
  }

  def getRepository: Repository = m_Repository

  def addFileType(fileType: FileType): Unit = {
    RepositoryExplorer.log.debug("Add File Type " + fileType.getMimeType + " (" + fileType.getExtension + ")")

    // A null extension or MIME type is skipped. Registering a second type with the same key
    // replaces the first. English-locale lower-casing keeps keys stable on any default locale.
    Option(fileType.getExtension).foreach(ext => m_FileTypes.put(ext.toLowerCase(Locale.ENGLISH), fileType))
    Option(fileType.getMimeType).foreach(mimeType => m_MimeTypes.put(mimeType, fileType))
  }

  /**
   * Reads only the extension map, so a type registered with just a MIME type is not returned.
   */
  def getFileTypes(): Set[FileType] =
    m_FileTypes.values.toSet

  def getFileTypesJ(): JList[FileType] =
    m_FileTypes.values.toList.asJava

  def getFileType(fo: FileObject): Option[FileType] = {
    // Lower-cases the extension so that "TXT" finds a type registered as "txt".
    val ext = fo.getExtension.toLowerCase(Locale.ENGLISH)
    m_FileTypes.get(ext)
  }

  /**
   * Same as getFileType, but returns null instead of None.
   */
  def getFileTypeJ(fo: FileObject): FileType = {
    val ext = fo.getExtension.toLowerCase(Locale.ENGLISH)
    m_FileTypes.get(ext).orNull
  }

  def getFileType(mimeType: String): Option[FileType] = m_MimeTypes.get(mimeType)

  def getFileTypeJ(mimeType: String): FileType = m_MimeTypes.get(mimeType).orNull

  /**
   * Replaces the selection and scrolls to it. If the model has no path for the node, nothing
   * changes.
   */
  def select(fo: FileObject): Unit = {
    val node = ExtraTodo.getFileObjectTreeNode(fo)
    val tp: TreePath = m_RepositoryTreeModel.getTreePath(node)
    if (tp != null) {
      m_Tree.setSelectionPath(tp)
      m_Tree.scrollPathToVisible(tp)
    }
  }

  def getSelection(): Set[FileObject] =
    // getSelectionPaths returns null when nothing is selected, which is mapped to an empty set.
    Option(m_Tree.getSelectionPaths()).getOrElse(Array.empty[TreePath]).map(path => ExtraTodo.asFileObjectJ(path.getLastPathComponent)).toSet

  def getSelectionJ(): JSet[FileObject] =
    Option(m_Tree.getSelectionPaths()).getOrElse(Array.empty[TreePath]).map(path => ExtraTodo.asFileObjectJ(path.getLastPathComponent)).toSet.asJava

  /**
   * Objects without a tree path are skipped silently. Unlike the single-object select, this does
   * not scroll.
   */
  def select(fos: Set[FileObject]): Unit = {
    m_Tree.clearSelection()
    fos.foreach((fo: FileObject) => {
      val node = ExtraTodo.getFileObjectTreeNode(fo)
      Option(m_RepositoryTreeModel.getTreePath(node)).foreach(tp => m_Tree.addSelectionPath(tp))
    })
  }

  /**
   * Selects the file system without scrolling to it.
   */
  def select(fs: FileSystem): Unit = {
    val node = ExtraTodo.getFileSystemTreeNode(fs)
    val tp: TreePath = m_RepositoryTreeModel.getTreePath(node)
    if (tp != null) {
      m_Tree.setSelectionPath(tp)
    }
  }

  def expand(fs: FileSystem): Unit = {
    val node = ExtraTodo.getFileSystemTreeNode(fs)
    Option(m_RepositoryTreeModel.getTreePath(node)).foreach(m_Tree.expandPath)
  }

  def expand(fo: FileObject): Unit = {
    val node = ExtraTodo.getFileObjectTreeNode(fo)
    Option(m_RepositoryTreeModel.getTreePath(node)).foreach(m_Tree.expandPath)
  }

  def getComponent(): JComponent = m_Panel

  def saveAnyChanges: Unit = {}

  def getPopupMenu(fo: FileObject): JPopupMenu = {
    val popupActions = getPopupActions()
    // An object with no parent gets root actions; otherwise it gets folder or data actions.
    fo.getOptParent match {
      case _: None.type => popupActions.getRootPopupActions(this, fo)
      case _ =>
        if (fo.isFolder) popupActions.getFolderPopupActions(this, fo)
        else popupActions.getDataPopupActions(this, fo)
    }
  }

  def getExpanded(): Set[Path] = {
    // The root is hidden, so row 0 is its first visible child and that child's parent path is the
    // root. An empty tree has no row 0 and nothing expanded.
    Option(m_Tree.getPathForRow(0)).flatMap(row => Option(row.getParentPath())).map(root => {
      val tps: Set[TreePath] = Option(m_Tree.getExpandedDescendants(root))
        .map(_.asScala.toSet)
        .getOrElse(Set.empty)
      // Nodes that asFileObject does not map to a file object are dropped, so only file-object
      // expansions are returned.
      tps.map(tp => tp.getLastPathComponent())
        .flatMap(ExtraTodo.asFileObject)
        .map(fo => fo.getPath)
    }).getOrElse(Set.empty)
  }

  def setExpanded(set: Set[Path]): Unit = {
    // Looks paths up in the Repository from Elixir, not in m_Repository. Paths that resolve to no
    // file are skipped.
    val repository = Elixir.get[Repository]
    set.foreach(path => {
      repository.getFile(path.toString).foreach(expand)
    })
  }

  protected def getPopupActions(): IRepositoryPopupActions

  protected def buildToolBar(): Unit

  protected def addTreeListener(tree: JTree): Unit

  protected def createPresentation: RepositoryPresentation = new RepositoryPresentation(this)

  protected def setToolbarEnabled(b: Boolean): Unit = {
    // Enables or disables every component on the toolbar, whatever its kind.
    m_ToolBar.getComponents.foreach(c => c.setEnabled(b))
  }

  protected def scroll(component: JComponent): JScrollPane = {
    val sp: JScrollPane = new JScrollPane(component)
    // A null border removes the scroll pane's default frame.
    sp.setBorder(null)
    sp
  }

  protected def expandAllFileSystems: Unit = {
    TreeUtil.expandTree(m_Tree)
  }

  private def registerScriptResolver: Unit = {
    JavaScriptEngine.setResolver(new ScriptResolver())
  }

}
