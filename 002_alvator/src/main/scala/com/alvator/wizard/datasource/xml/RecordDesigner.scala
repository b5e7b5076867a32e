/*
 * A Swing panel for designing how records are pulled out of an XML, HTML or EDIFACT document. The
 * left side shows the document's element tree with a search toolbar and a text view of the
 * selected node. The right side is a three-row table (field name, relative xpath, merge) with a
 * root-xpath field. Construction builds the layout, then setXMLSchema loads the input into
 * m_Document, fills the table from the schema and previews rows through RecordBuilder2. Tree nodes
 * can be dragged out as TransferableNode, a file dropped on the tree reloads the document, and
 * getXMLDataSchema reads the table back into a new schema.
 */
package com.alvator.wizard.datasource.xml

import scala.language.`3.0-migration`

import java.awt.{BorderLayout, Component, Dimension}
import java.awt.datatransfer._
import java.awt.dnd._
import java.awt.event._
import java.io._
import java.util._
import javax.swing._
import javax.swing.event._
import javax.swing.table._
import javax.swing.tree._
import javax.xml.parsers._

import com.alvator.arch.ElxLoggerJ
import com.alvator.arch.IErrorHandler
import com.alvator.arch.IUser
import com.alvator.util.StringUtil
import com.alvator.arch.util.URLLoader
import com.alvator.util.URLUtil
import com.alvator.arch.xml.DefaultNamespaceStripper
import com.alvator.data2._
import com.alvator.data2.datasource.xml._
import com.alvator.ensemble.I18N
import com.alvator.icons.StandardIcons
import org.jdom.input.SAXHandler
import org.jdom.output.DOMOutputter
import com.alvator.ui.SwingFactory
import com.alvator.ui.SwingUtil
import com.alvator.ui.table.ElxTable
import com.alvator.util.VariableSubstitution
import com.alvator.wizard.AL
import com.alvator.wizard.datasource.xml.recorddesigner._
import com.alvator.wizard.datasource.xml.tree._
import nucleus.Elixir
import org.ccil.cowan.tagsoup.Parser
import org.w3c.dom._
import org.xml.sax._

/**
 * The constructor passes schema, is and readMode straight to setXMLSchema. A readMode of "HTML" or
 * "EDIFACT" picks a special parser, and any other value, null included, is read as XML.
 */
class RecordDesigner(schema: XMLDataSchema, is: InputSource, readMode: String) extends JPanel {

  /**
   * Keys under which the divider positions are kept per user: center and left read them, and
   * saveSplitters writes them.
   */
  val HSPLIT: String = "XPathBuilder_HSplit"
  val VSPLIT = "XPathBuilder_VSplit"
  /**
   * Starts from the value shared in the companion object, so a new designer opens with the
   * previous search text.
   */
  private var FIND_QUERY: String = RecordDesigner.LAST_FIND_QUERY

  private val m_SearchField = new JTextField(12)

  val m_RootXPath = new JTextField(30)
  /**
   * Starts with no model; loadInputSource or loadFile installs a DomTreeModel once a document has
   * been parsed.
   */
  val m_Tree = new JTree(null.asInstanceOf[TreeModel])
  val topPanel = new JPanel
  val m_Node = new JTextArea
  val bottom = new JScrollPane(m_Node)

  /**
   * Lazy because left and right use m_TopBottomSplit, m_Table and m_TableModel, which are declared
   * further down. The split is first built when center runs in the constructor body, after those
   * fields are set; a strict val here would see them still null.
   */
  lazy val m_LeftRightSplit: JSplitPane = SwingFactory.newHorizontalSplit(left, right)

  private var m_SearchExpandTree: SearchExpandTree = _

  private var m_DragRecognizer: DragGestureRecognizer = _

  /**
   * Replaced by setXMLSchema with the caller's schema and by getXMLDataSchema with a freshly built
   * one.
   */
  var m_XMLDataSchema: XMLDataSchema = new XMLDataSchema(0)

  private[xml] val m_Log = ElxLoggerJ.getLogger(classOf[RecordDesigner])

  /**
   * Null when nothing is loaded or the last load failed; setRootXPath then does nothing and
   * checkEnabled disables the root-xpath field.
   */
  var m_Document: Document = _

  /**
   * When this is null, setRootXPath uses the root and relative xpaths exactly as typed.
   */
  var m_VariableSubstitution: VariableSubstitution = _

  /**
   * The only flavour TransferableNode offers for nodes dragged out of the tree.
   */
  private[xml] val TREE_NODE_FLAVOUR = new DataFlavor("application/x-elixir-xmldatasource-tree-node", null)

  val m_TopBottomSplit: JSplitPane = SwingFactory.newVerticalSplit(topPanel, bottom)

  val m_TableModel: RecordDesignerTableModel = new RecordDesignerTableModel(this)
  /**
   * Row 2 is the merge row, so its cells get a combo editor of Merge values; rows 0 and 1 use the
   * table's normal editor.
   */
  val m_Table: ElxTable = new ElxTable {
    override def getCellEditor(row: Int, column: Int): TableCellEditor =
      if (row == 2) new MergeEditor else super.getCellEditor(row, column)
  }

  // Order matters: center forces the lazy splits and sets up the table before setXMLSchema fills
  // the model and previews rows.
  setLayout(new BorderLayout)
  add(center, BorderLayout.CENTER)
  setXMLSchema(schema, is, readMode)

  if (FIND_QUERY != null) m_SearchField.setText(FIND_QUERY)

  /**
   * Appends a TableColumn whose model index is the current column count. The old last column,
   * which carried the "<New>" header, is given its 1-based number. With 3 columns, column 2 is
   * renamed "3" and a new column with model index 3 is labelled "<New>". At least one column must
   * already exist, because pos - 1 is read.
   */
  protected def addColumn() {
    val columnModel = m_Table.getColumnModel
    val pos = columnModel.getColumnCount
    val oldCol = columnModel.getColumn(pos - 1)
    oldCol.setHeaderValue(Integer.toString(pos))
    val col = new TableColumn(pos)
    col.setHeaderValue(getI18NString("<New>"))
    columnModel.addColumn(col)
    m_Table.getTableHeader.resizeAndRepaint()
  }

  /**
   * Each column after idx has its model index lowered by one and its header renumbered, except the
   * last one, which keeps its placeholder header. With sz = 4 and idx = 1, columns 2 and 3 get
   * model indexes 1 and 2, column 2 is headed "2", and view column 1 is then removed.
   */
  protected def removeColumn(idx: Int) {
    val columnModel = m_Table.getColumnModel
    val sz = columnModel.getColumnCount

    for (i <- idx + 1 until sz) {
      val col2 = columnModel.getColumn(i)
      col2.setModelIndex(i - 1)
      if (i < sz - 1) col2.setHeaderValue(Integer.toString(i))
    }
    val col = columnModel.getColumn(idx)
    columnModel.removeColumn(col)
    m_Table.getTableHeader.resizeAndRepaint()
  }

  /**
   * loadInputSource reports its own error and rethrows. The catch here reports the exception again
   * and lets the root xpath and table still be filled from the schema.
   */
  protected def setXMLSchema(schema: XMLDataSchema, is: InputSource, readMode: String) {
    m_XMLDataSchema = schema
    try {
      loadInputSource(is, readMode)
    } catch {
      case ex: Exception => Elixir.get[IErrorHandler].error(ex.toString)
    }

    val rootxpath = m_XMLDataSchema.getRootXPath
    // An empty root xpath in the schema is shown as "/".
    if (StringUtil.notEmpty(rootxpath)) m_RootXPath.setText(rootxpath)
    else m_RootXPath.setText("/")

    val count = m_XMLDataSchema.getColumnCount
    for (i <- 0 until count) {
      val col = m_XMLDataSchema.getColumn(i)
      m_TableModel.setStandardValueAt(col.name, 0, i)
      m_TableModel.setStandardValueAt(col.xpath, 1, i)
      m_TableModel.setStandardValueAt(col.merge, 2, i)
    }
    // An extra column at index count with a blank name acts as the trailing placeholder;
    // getXMLDataSchema leaves it out.
    m_TableModel.setStandardValueAt("", 0, count)
    refreshTable()
  }

  /**
   * A root xpath that is blank after trimming skips the row preview.
   */
  protected def refreshTable() {
    val txt = m_RootXPath.getText
    if (txt.trim.nonEmpty) setRootXPath(txt)
  }

  /**
   * Commits any cell edit in progress and removes the editor, so typed values reach the model
   * before they are read, for example by getXMLDataSchema.
   */
  def disposeEditor() {
    val editor = m_Table.getCellEditor
    if (editor != null) {
      editor.stopCellEditing()
      m_Table.removeEditor()
    }
  }

  /**
   * Reads every table column except the last placeholder into a new schema. A column's type is
   * looked up in the old schema by its current name, so a column renamed from "id" to "key" falls
   * back to DataType.STRING. Name and xpath cells must be non-null because toString is called on
   * them, and the merge cell must hold a Merge.
   */
  def getXMLDataSchema: XMLDataSchema = {
    val sz = m_TableModel.getColumnCount - 1
    val newSchema: XMLDataSchema = new XMLDataSchema(sz)
    newSchema.setRootXPath(m_RootXPath.getText)
    for (i <- 0 until sz) {
      val col = newSchema.getColumn(i)
      col.name = m_TableModel.getValueAt(0, i).toString.trim
      val oldCol = m_XMLDataSchema.getColumn(col.name)
      if (oldCol >= 0) col.`type` = m_XMLDataSchema.getColumn(oldCol).`type`
      else col.`type` = DataType.STRING
      col.xpath = m_TableModel.getValueAt(1, i).toString.trim
      col.merge = m_TableModel.getValueAt(2, i).asInstanceOf[Merge]
    }
    m_XMLDataSchema = newSchema
    m_XMLDataSchema
  }

  /**
   * Stores both divider positions under HSPLIT and VSPLIT, the same keys center and left read at
   * startup.
   */
  def saveSplitters() {
    val user = Elixir.get(classOf[IUser])
    user.setSplit(HSPLIT, m_LeftRightSplit.getDividerLocation)
    user.setSplit(VSPLIT, m_TopBottomSplit.getDividerLocation)
  }

  protected def substitute(s: String): String = m_VariableSubstitution.substitute(s)

  /**
   * Does nothing while no document is loaded. Variable substitution is applied to the root xpath
   * and to each relative xpath, writing back into the array from the table model. RecordBuilder2
   * then evaluates them against m_Document, and its result becomes the table's rows. Any failure
   * is reported as XPATH_ERROR, and the table keeps the rows it had before.
   */
  protected def setRootXPath(rootXPathString: String) {
    if (m_Document != null) {
      try {
        val relativeXPaths = m_TableModel.getRelativeXPaths

        var actualRootXPath = ""
        if (m_VariableSubstitution != null) {
          actualRootXPath = substitute(rootXPathString)
          for (i <- 0 until relativeXPaths.length) {
            relativeXPaths(i) = substitute(relativeXPaths(i))
          }

        }
        else actualRootXPath = rootXPathString

        val merges = m_TableModel.getMerges
        val rb = new RecordBuilder2(actualRootXPath, relativeXPaths, merges)
        val table = rb.build(m_Document)
        m_TableModel.setRows(table)
      } catch {
        case ex: Exception =>
          Elixir.get[IErrorHandler].error(getI18NString("XPATH_ERROR"), ex)
      }
    }
  }

  /**
   * Stores the query both for this instance and in the companion object, so later designers start
   * with it. Returning s lets search store and read it in one step.
   */
  def rememberFindQuery(s: String): String = {
    FIND_QUERY = s
    RecordDesigner.LAST_FIND_QUERY = s
    s
  }

  /**
   * HTML is parsed with the TagSoup parser into a JDOM SAXHandler through
   * DefaultNamespaceStripper, then turned into a W3C DOM. EDIFACT uses the byte stream when there
   * is one and otherwise the character stream. Anything else goes through XMLDocumentLoader. On
   * failure m_Document is set to null and the exception is rethrown, and the finally block updates
   * the root-xpath field in either case.
   */
  @throws(classOf[Exception])
  protected def loadInputSource(is: InputSource, readMode: String) {
    try {
      if ("HTML".equals(readMode)) {
        val parser = new Parser
        val sh = new SAXHandler
        parser.setContentHandler(new DefaultNamespaceStripper(sh))
        parser.parse(is)
        val out = new DOMOutputter()
        m_Document = out.output(sh.getDocument)
      } else if ("EDIFACT".equals(readMode)) {
        val stream = is.getByteStream
        if (null != stream) {
          val parser = new com.alvator.edifact.Parser(stream)
          val out = new DOMOutputter()
          m_Document = out.output(parser.getDocument)
        } else {
          val reader = is.getCharacterStream
          val parser = new com.alvator.edifact.Parser(reader)

          val out = new DOMOutputter()
          m_Document = out.output(parser.getDocument)
        }
      } else m_Document = XMLDocumentLoader.load(is)
      // The tree lists only element children; text and comments are left out here, and TSL shows a
      // node's attributes and text in the lower pane instead.
      m_Tree.setModel(new DomTreeModel(m_Document.getDocumentElement) {
        override def getChildNodes(parent: Any): Array[Node] = {
          val list = parent.asInstanceOf[Node].getChildNodes
          val elements: List[Node] = new ArrayList[Node]
          val len = list.getLength
          for (i <- 0 until len) {
            val n = list.item(i)
            if (n.getNodeType == Node.ELEMENT_NODE) elements.add(n)
          }
          val nodes = new Array[Node](elements.size)
          elements.toArray(nodes)
          nodes
        }
      })

      m_Tree.setExpandsSelectedPaths(true)
      m_Tree.getSelectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION)
      val src: DragSource = new DragSource()
      val dragger = new Dragger(src)
      // Detaching the previous recognizer keeps repeated loads from leaving several drag
      // recognizers on the tree.
      if (m_DragRecognizer != null) m_DragRecognizer.setComponent(null)
      m_DragRecognizer = src.createDefaultDragGestureRecognizer(m_Tree, DnDConstants.ACTION_COPY, dragger)
    } catch {
      case ex: Exception =>
        Elixir.get[IErrorHandler].error(getI18NString("LOAD_ERROR"), ex)
        m_Document = null
        throw ex
    } finally {
      checkEnabled()
    }
  }

  protected def checkEnabled() {
    m_RootXPath.setEnabled(m_Document != null)
  }

  /**
   * A new combo is built each time, because m_Table's getCellEditor creates a new MergeEditor for
   * every row-2 edit.
   */
  private class MergeEditor extends DefaultCellEditor(getMergeCombo)

  def getMergeCombo: JComboBox[Merge] = {
    val ret = new JComboBox(Merge.ARRAY)
    ret.setRenderer(new MergeLCR)
    ret
  }

  protected def center: JComponent = {
    val user: IUser = Elixir.get(classOf[IUser])
    m_LeftRightSplit.setDividerLocation(user.getSplit(HSPLIT, 250))
    m_LeftRightSplit
  }

  /**
   * Builds the tree pane: Enter in the search field, or the find button, runs search, and the
   * arrow buttons step through the matches.
   */
  protected def left: JComponent = {
    m_Tree.setCellRenderer(new DomCellRenderer())
    m_Tree.addTreeSelectionListener(new TSL())
    SwingUtil.setupDropTarget(m_Tree, new DropOverTree())
    topPanel.setLayout(new BorderLayout)

    m_SearchField.addKeyListener(new KeyAdapter {
      override def keyReleased(ke: KeyEvent) {
        if (ke.getKeyCode == KeyEvent.VK_ENTER) {
          search()
        }
      }
    })
    val findButton = new JButton(StandardIcons.FIND)
    findButton.addActionListener(AL(() => search()))

    val prevButton = new JButton(StandardIcons.LEFT)
    prevButton.addActionListener(AL(() => previous()))

    val nextButton = new JButton(StandardIcons.RIGHT)
    nextButton.addActionListener(AL(() => next()))

    val toolbar = SwingFactory.newToolBar
    toolbar.add(m_SearchField)
    toolbar.add(findButton)
    toolbar.add(prevButton)
    toolbar.add(nextButton)

    topPanel.add("North", toolbar)
    val top = new JScrollPane(m_Tree)
    topPanel.add("Center", top)

    top.setBorder(null)
    topPanel.setBorder(null)
    bottom.setBorder(null)

    val user = Elixir.get(classOf[IUser])
    m_TopBottomSplit.setDividerLocation(user.getSplit(VSPLIT, 300))
    m_TopBottomSplit
  }

  /**
   * Only whole-column selection is allowed, and reordering is turned off because columns are
   * addressed by position, for example by removeColumn and the popup's delete. Pressing Enter in
   * the root-xpath field reruns the preview.
   */
  protected def right: JComponent = {
    m_Table.setModel(m_TableModel)
    m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF)
    m_Table.setDefaultRenderer(classOf[String], new RecordDesignerTableRenderer())
    m_Table.setColumnSelectionAllowed(true)
    m_Table.setRowSelectionAllowed(false)
    m_Table.setCellSelectionEnabled(false)
    m_Table.setDragEnabled(false)
    m_Table.getTableHeader.setReorderingAllowed(false)
    m_Table.addMouseListener(new PopupListener())
    SwingUtil.setupDropTarget(m_Table, new DropOverTable(this))

    val sp: JScrollPane = new JScrollPane(m_Table)
    sp.setRowHeaderView(new RowHeaderView)
    sp.setBorder(null)

    val toolbar = SwingFactory.newToolBar
    toolbar.addSeparator()
    toolbar.add(SwingFactory.newLabel("root-xpath"))
    toolbar.add(m_RootXPath)

    val pl = new JPanel
    pl.setBorder(null)
    pl.setPreferredSize(new Dimension(100, 26))
    toolbar.add(pl)

    m_RootXPath.addActionListener(new ActionListener {
      def actionPerformed(ev: ActionEvent) {
        setRootXPath(m_RootXPath.getText)
      }
    })

    val panel = new JPanel(new BorderLayout)
    panel.add(sp, BorderLayout.CENTER)
    panel.add(toolbar, BorderLayout.NORTH)
    panel
  }

  /**
   * Fills the lower pane with the node name, then one name="value" line per attribute, then every
   * direct text child that is not blank, untrimmed. For <item id="7">abc</item> the pane shows
   * item, id="7" and abc on three lines. Clearing the selection empties the pane.
   */
  private class TSL extends TreeSelectionListener {
    override def valueChanged(ev: TreeSelectionEvent) {
      val tp = ev.getNewLeadSelectionPath
      if (tp != null) {
        val n = tp.getLastPathComponent.asInstanceOf[Node]
        val sb = new StringBuffer
        sb.append(n.getNodeName + "\n")
        val map = n.getAttributes

        if (map != null) {
          val mapLen = map.getLength
          for (i <- 0 until mapLen) {
            val a = map.item(i)
            sb.append(a.getNodeName)
            sb.append("=\"")
            sb.append(a.getNodeValue)
            sb.append("\"\n")
          }
        }
        val list = n.getChildNodes
        val len = list.getLength
        for (i <- 0 until len) {
          val c = list.item(i)
          val nodeType = c.getNodeType
          if (nodeType == Node.TEXT_NODE) {
            val s = c.getNodeValue
            if (s.trim.length != 0) sb.append(s)
          }
        }
        m_Node.setText(sb.toString)
      } else m_Node.setText("")
    }
  }

  /**
   * The popup trigger is checked on both press and release, because platforms differ on which
   * mouse event opens a context menu.
   */
  private class PopupListener extends MouseAdapter {
    override def mousePressed(ev: MouseEvent) {
      if (ev.isPopupTrigger) doPopup(ev)
    }

    override def mouseReleased(ev: MouseEvent) {
      if (ev.isPopupTrigger) doPopup(ev)
    }

    /**
     * The column number is 1-based, and the trailing placeholder column is excluded. With 4 model
     * columns, a click on view column 3 gives column 4, which fails the check, so no menu appears.
     * A click outside any column gives -1 + 1 = 0, which also fails. A click on column 0 offers
     * deletion of model column 0, labelled 1.
     */
    protected def doPopup(ev: MouseEvent) {
      val pt = ev.getPoint
      val column = m_Table.columnAtPoint(pt) + 1
      if (column > 0 && column < m_TableModel.getColumnCount) {
        val pm = new JPopupMenu()
        val mi = new JMenuItem(getI18NString("DELETE_COLUMN") + " " + column)
        mi.addActionListener(new ActionListener {
          def actionPerformed(ev: ActionEvent) {
            m_TableModel.deleteColumn(column - 1)
          }
        })
        pm.add(mi)
        pm.show(ev.getSource.asInstanceOf[Component], pt.x, pt.y)
      }
    }
  }

  /**
   * An empty query is still remembered but starts no search. The SearchExpandTree is created on
   * first use and then reused with each new expression.
   */
  def search() {
    val findQuery = rememberFindQuery(m_SearchField.getText)
    if (StringUtil.isEmpty(findQuery)) return
    if (m_SearchExpandTree == null) m_SearchExpandTree = new SearchExpandTree(m_Tree, this)
    m_SearchExpandTree.setSearchExpression(findQuery)
    m_SearchExpandTree.run()
  }

  /**
   * The current selection is read first. refreshSearch then reruns the search if the text has
   * changed, and the previous match is selected; when there is none, the selection is left as it
   * is.
   */
  def previous() {
    val tp = Option(m_Tree.getSelectionPath)
    refreshSearch()
    if (m_SearchExpandTree != null) setSelection(m_SearchExpandTree.getPrevious(tp))
  }

  def next() {
    val tp = Option(m_Tree.getSelectionPath)
    refreshSearch()
    if (m_SearchExpandTree != null) setSelection(m_SearchExpandTree.getNext(tp))
  }

  /**
   * A new search is run when no searcher exists yet, or when the field text differs from the
   * searcher's expression, null cases included.
   */
  private def refreshSearch() {
    val text = m_SearchField.getText
    val searchExpression =
      if (m_SearchExpandTree != null) m_SearchExpandTree.getSearchExpression
      else null
    val newSearchField =
      if (text == null) searchExpression != null
      else !text.equals(searchExpression)

    if (m_SearchExpandTree == null || newSearchField) {
      search()
    }
  }

  /**
   * Replaces the whole selection with the one path and scrolls it into view; None leaves the tree
   * untouched.
   */
  private def setSelection(opttp: Option[TreePath]) {
    opttp foreach { tp =>
      m_Tree.clearSelection()
      m_Tree.addSelectionPath(tp)
      m_Tree.scrollPathToVisible(tp)
    }
  }

  /**
   * Three labels stacked top to bottom, matching table rows 0, 1 and 2 in the scroll pane's row
   * header.
   */
  private class RowHeaderView extends JPanel {
    setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3))
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS))
    add(SwingFactory.newLabel("field-label"))
    add(SwingFactory.newLabel("xpath-label"))
    add(SwingFactory.newLabel("merge-label"))
    setOpaque(true)
  }

  private class DropOverTree extends DropTargetListener {
    override def dragEnter(ev: DropTargetDragEvent) {}

    override def dragExit(ev: DropTargetEvent) {}

    override def dragOver(ev: DropTargetDragEvent) {}

    override def dropActionChanged(ev: DropTargetDragEvent) {}

    /**
     * Only file lists are taken, and just the first file is loaded; the rest are ignored. An empty
     * list makes get(0) throw, and that is reported like any other drop error.
     */
    override def drop(ev: DropTargetDropEvent) {
      var accepted = false
      try {
        val t = ev.getTransferable
        if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
          ev.acceptDrop(DnDConstants.ACTION_COPY)
          accepted = true
          val list = t.getTransferData(DataFlavor.javaFileListFlavor).asInstanceOf[List[File]]
          loadFile(list.get(0))
          ev.dropComplete(true)
          return
        }
      } catch {
        case ex: Exception =>
          Elixir.get[IErrorHandler].error(getI18NString("DROP_ERROR") + ex, ex)
      }
      // Reached for unsupported flavours and after an exception; an accepted drop is not rejected.
      if (!accepted) ev.rejectDrop()
      ev.dropComplete(false)
    }
  }

  /**
   * Every key is looked up with the "RecordDesigner." prefix, so "LOAD_ERROR" becomes
   * "RecordDesigner.LOAD_ERROR".
   */
  def getI18NString(s: String): String = I18N.ENSEMBLE.getString("RecordDesigner." + s)

  @throws(classOf[IOException])
  def load(location: String): InputSource = {
    var is = new InputSource
    if (URLUtil.isURL(location)) is = new InputSource(URLLoader.getInputStream(location))
    else is = new InputSource(new FileInputStream(location))
    // The system id lets the parser resolve relative references against location.
    is.setSystemId(location)
    is
  }

  /**
   * Parses with a namespace-aware JAXP builder that has external general and parameter entities
   * turned off, then installs the same element-only tree model and drag recognizer as
   * loadInputSource. Failures are reported and leave m_Document null without being rethrown.
   * checkEnabled still runs in every case.
   */
  protected def loadFile(xmlFile: File) {
    try {
      val factory = DocumentBuilderFactory.newInstance
      factory.setNamespaceAware(true) // Required, if we would like to process namespaces!!!
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
      val builder = factory.newDocumentBuilder

      m_Document = builder.parse(xmlFile)

      m_Tree.setModel(new DomTreeModel(m_Document.getDocumentElement) {
        override def getChildNodes(parent: Any): Array[Node] = {
          val list = parent.asInstanceOf[Node].getChildNodes
          val elements = new ArrayList[Node]
          val len = list.getLength
          for (i <- 0 until len) {
            val n = list.item(i)
            if (n.getNodeType == Node.ELEMENT_NODE) elements.add(n)
          }
          val nodes = new Array[Node](elements.size)
          elements.toArray(nodes)
          nodes
        }
      })

      val src = new DragSource
      val dragger = new Dragger(src)
      if (m_DragRecognizer != null) m_DragRecognizer.setComponent(null)
      m_DragRecognizer = src.createDefaultDragGestureRecognizer(m_Tree, DnDConstants.ACTION_COPY, dragger)
    } catch {
      case ex: Exception =>
        Elixir.get[IErrorHandler].error(getI18NString("LOAD_ERROR"), ex)
        m_Document = null
    } finally {
      checkEnabled()
    }
  }

  /**
   * Starts a copy drag for the tree node under the drag origin and ignores gestures that begin off
   * any node. An InvalidDnDOperationException from startDrag is swallowed, so the drag just
   * doesn't start.
   */
  private class Dragger(var m_DragSource: DragSource) extends DragGestureListener with DragSourceListener {
    override def dragGestureRecognized(ev: DragGestureEvent) {
      val pt = ev.getDragOrigin
      val path = m_Tree.getPathForLocation(pt.x, pt.y)
      if (path != null) {
        val n = path.getLastPathComponent.asInstanceOf[Node]
        val t = new TransferableNode(n)
        try {
          m_DragSource.startDrag(ev, DragSource.DefaultCopyDrop, t, this)
        } catch {
          case idoe: InvalidDnDOperationException =>
        }
      }
    }

    override def dragEnter(ev: DragSourceDragEvent) {}

    override def dragOver(ev: DragSourceDragEvent) {}

    override def dragExit(ev: DragSourceEvent) {}

    override def dropActionChanged(ev: DragSourceDragEvent) {}

    override def dragDropEnd(ev: DragSourceDropEvent) {}
  }

  /**
   * Hands over the DOM Node itself under TREE_NODE_FLAVOUR; any other flavour raises
   * UnsupportedFlavorException.
   */
  class TransferableNode(var m_TransferableNode: Node) extends Transferable {
    override def getTransferDataFlavors: Array[DataFlavor] = Array(TREE_NODE_FLAVOUR)

    override def isDataFlavorSupported(flavor: DataFlavor): Boolean = TREE_NODE_FLAVOUR == flavor

    @throws(classOf[UnsupportedFlavorException])
    override def getTransferData(flavor: DataFlavor): Any = {
      if (!isDataFlavorSupported(flavor)) {
        throw new UnsupportedFlavorException(flavor)
      }
      m_TransferableNode
    }
  }

}

/**
 * Holds the last search text shared by all designers; rememberFindQuery updates it and each new
 * instance reads it.
 */
object RecordDesigner {
  private var LAST_FIND_QUERY: String = ""
}
