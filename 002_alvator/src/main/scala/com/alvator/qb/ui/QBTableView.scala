/*
 * Shows one query-builder table as an internal frame whose rows are its columns, each with a key
 * icon, a selection checkbox and a name. The constructor loads the columns through the model's
 * extractor and builds the table model and grid. It then either restores the saved bounds or sizes
 * the frame from the column count, and shows it. Checkbox changes, select-all and deselect-all set
 * the column's selected flag and notify the one optional QBTableViewListener. Dragging a column
 * exports five lines of text, and dropping that text on another column opens QBLinkBuilder for the
 * pair. The connector methods give the edge points where link lines attach, and scrolling sends
 * synthetic resize events so that listeners can redraw those lines.
 */
package com.alvator.qb.ui

import java.awt.Graphics
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.event.AdjustmentEvent
import java.awt.event.AdjustmentListener
import java.awt.event.ComponentEvent
import java.awt.event.ComponentListener
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.DropMode
import javax.swing.JComponent
import javax.swing.JInternalFrame
import javax.swing.JLabel
import javax.swing.JPopupMenu
import javax.swing.JScrollPane
import javax.swing.ListSelectionModel
import javax.swing.SwingUtilities
import javax.swing.TransferHandler
import javax.swing.table.TableColumn

import com.alvator.util.StringUtil.isEmpty
import com.alvator.data2.DataException
import com.alvator.data2.TableIdentifier
import com.alvator.i18n.I18NBypass.newMenuItem
import com.alvator.i18n.I18NUtil.getIcon
import nucleus.ELX
import nucleus.LoggingHelper
import com.alvator.qb.I18N
import com.alvator.qb.model.QBColumn
import com.alvator.qb.model.QBTable
import com.alvator.qb.ui.QBTableView.Connector
import com.alvator.qb.ui.QBTableView.CONNECTOR_LENGTH
import com.alvator.ui.TCellRenderer
import com.alvator.ui.table.ElxTable
import com.alvator.v2.swing.ElxTableModel
import com.alvator.v2.swing.ElxTableModel.Column
import com.alvator.v2.swing.ElxTableModel.EditableColumn

class QBTableView(view: QBView, table: QBTable) extends JInternalFrame with LoggingHelper {
  private var listener: Option[QBTableViewListener] = None
  // A DataException from loading columns is only logged; the frame is still built from whatever
  // columns the table already holds.
  try {
    table.getModel.getExtractor.fillTable(table);
  } catch {
    case ex: DataException => ELX.warn("Can't load columns for " + table.getName)
  }

  val c = getContentPane
  val schema = table.getSchema
  // The schema is shown in parentheses only when it is non-empty, for example "orders (sales)".
  if (isEmpty(schema)) setTitle(table.getName)
  else setTitle(table.getName + " (" + schema + ")")
  setFrameIcon(QBTableView.ICON);
  setClosable(true);

  /**
   * Column 0 shows the key label chosen by iconLabel, column 1 is an editable checkbox read from
   * isSelected and written through setSel, and column 2 shows the name.
   */
  val model: ElxTableModel[QBColumn] = new ElxTableModel[QBColumn](List(
    new Column[QBColumn]("", iconLabel),
    new EditableColumn[QBColumn]("", col => col.isSelected(), setSel),
    new Column[QBColumn]("Name", col => col.getName))) {
    // These classes make the JLabel renderer registered below and Swing's Boolean checkbox apply
    // to the right columns.
    override def getColumnClass(idx: Int) = idx match {
      case 0 => classOf[JLabel]
      case 1 => classOf[java.lang.Boolean]
      case 2 => classOf[String]
    }
  }

  val colTable: ElxTable = {
    val t = new ElxTable(model)
    t.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)
    t.setTableHeader(null);

    t.setDefaultRenderer(classOf[JLabel], new TCellRenderer());

    // Setting the min, max and preferred width all to 24 pins the icon and checkbox columns to 24
    // pixels.
    setHeaderWidth(t.getColumnModel.getColumn(0), 24);
    setHeaderWidth(t.getColumnModel.getColumn(1), 24);

    // One object handles both listener kinds: press and release open the popup, and dragging
    // starts the export.
    t.addMouseListener(PopupML);
    t.addMouseMotionListener(PopupML);

    t.setTransferHandler(new StringTransferHandler {
      def exportString(c: JComponent): String = {
        // The dragged column is the selected row, mapped from view to model index.
        val vIdx = colTable.getSelectedRow
        val idx = colTable.convertRowIndexToModel(vIdx)
        val col = model.entry(idx)

        buildString(table.getIdentifier, col.getName)
      }

      def importString(c: JComponent, str: String): Unit = {
        val idx = str.indexOf("\n");
        // Only text with the five lines built by buildString is treated as a column drag; anything
        // else is ignored.
        if (idx > 0 && str.split("\n").length >= 5) {
          val (tid, colName) = fromString(str)

          // The dragged column goes in first and the drop-target column second.
          val dlg = new QBLinkBuilder(view.getFrame)
          dlg.setFirst(tid, colName)

          val vIdx = colTable.getSelectedRow
          val idx = colTable.convertRowIndexToModel(vIdx)
          val col = model.entry(idx)
          dlg.setSecond(table.getIdentifier, col.getName)

          dlg.setVisible(true)
        }
      }

      def cleanup(c: JComponent, remove: Boolean): Unit = {}

    })
    t.setDragEnabled(true)
    // With USE_SELECTION the drop location moves the table selection, which is why importString
    // reads getSelectedRow to find the target row.
    t.setDropMode(DropMode.USE_SELECTION);

    t.setToolTipText(I18N.QueryBuilder.getString("QB.TableTip"))

    model.setRows(table.getColumns.toList)
    t
  }

  val sp = {
    val s = new JScrollPane(colTable)
    s.getVerticalScrollBar.addAdjustmentListener(ScrollTracker)

    s
  }

  c.add(sp, "Center");
  setResizable(true);
  pack();

  val memento: String = table.getPositionMemento
  if (memento != null) {
    // The memento has the "x,y,width,height" form written by paint, so "10,20,180,120" restores
    // Rectangle(10, 20, 180, 120).
    val is = memento.split(",").map(x => x.toInt)
    val rc = new Rectangle(is(0), is(1), is(2), is(3))
    setBounds(rc)
  } else {
    val sz = getSize
    sz.width = 180
    // Height grows 18 pixels per column: 10 columns give 30 + 180 = 210. The 800 cap takes effect
    // from 43 columns, since 30 + 43 * 18 = 804.
    sz.height = 30 + table.getColumns.size * 18
    if (sz.height > 800) {
      sz.height = 800
    }
    setSize(sz)
  }

  setVisible(true);

  // ===
  // QBTableView members
  // ===

  def getView() = view

  def getTable() = table

  /**
   * Editor callback for the checkbox column: it stores the value cast to Boolean, notifies the
   * listener and returns the same row.
   */
  def setSel(row: QBColumn, o: Any) = {
    row.setSelected(o.asInstanceOf[Boolean])
    for (l <- listener) l.columnChanged(row)
    row
  }

  /**
   * The old listener is removed from both the component and the internal-frame lists before the
   * new one is added; passing null just clears it.
   */
  def setTableViewListener(newListener: QBTableViewListener): Unit = {
    listener foreach { l =>
      removeComponentListener(l)
      removeInternalFrameListener(l)
    }
    listener = Option(newListener)
    listener foreach { l =>
      addComponentListener(l)
      addInternalFrameListener(l)
    }
  }

  def iconLabel(col: QBColumn) = {
    if (col.isPrimaryKey) QBTableView.PRIMARY_KEY_LABEL
    else QBTableView.EMPTY_LABEL
  }

  /**
   * Each repaint records the current bounds in the table's memento, so the position is saved with
   * the model.
   */
  override def paint(g: Graphics): Unit = {
    super.paint(g)

    {
      val rc = getBounds
      table.setPositionMemento(rc.x + "," + rc.y + "," + rc.width + "," + rc.height)
    }
  }

  def getCenter() = {
    val rc = getBounds
    new Point(rc.x + rc.width / 2, rc.y + rc.height / 2)
  }

  /**
   * Returns None for a column the model doesn't hold. The row's first cell is converted into the
   * view's coordinates, and its y is clamped inside the frame so that rows scrolled out of sight
   * attach at the top or bottom edge. For a frame at y=100 with height 200 and a row of height 18
   * at y=350, y becomes min(350, 282) = 282 and the touching point sits at y=291 on the left edge.
   */
  def getLeftConnector(col: QBColumn): Option[Connector] = {
    val mIdx = model.indexOf(col)
    if (mIdx < 0)
      return None

    val idx = colTable.convertRowIndexToView(mIdx)
    var rc = colTable.getCellRect(idx, 0, true)
    rc = SwingUtilities.convertRectangle(colTable, rc, view)
    val rc2 = getBounds
    rc.y = math.max(rc.y, rc2.y)
    rc.y = math.min(rc.y, rc2.y + rc2.height - rc.height)

    val touching = new Point(rc2.x, rc.y + rc.height / 2)

    val protruding = new Point(touching.x - CONNECTOR_LENGTH, touching.y)
    Some(Connector(touching, protruding))
  }

  /**
   * Mirrors getLeftConnector on the right edge, with the protruding point CONNECTOR_LENGTH pixels
   * further right.
   */
  def getRightConnector(col: QBColumn): Option[Connector] = {
    val mIdx = model.indexOf(col)
    if (mIdx < 0)
      return None

    val idx = colTable.convertRowIndexToView(mIdx)
    var rc = colTable.getCellRect(idx, 0, true)
    rc = SwingUtilities.convertRectangle(colTable, rc, view)
    val rc2 = getBounds
    rc.y = math.max(rc.y, rc2.y)
    rc.y = math.min(rc.y, rc2.y + rc2.height - rc.height)

    val touching = new Point(rc2.x + rc2.width, rc.y + rc.height / 2)

    val protruding = new Point(touching.x + CONNECTOR_LENGTH, touching.y)
    Some(Connector(touching, protruding))
  }

  /**
   * Only columns whose flag actually changes are reported to the listener, and then the whole grid
   * is refreshed once.
   */
  def selectAll: Unit = {
    for (col <- table.getColumns) {
      if (!col.isSelected) {
        col.setSelected(true)
        for (l <- listener) l.columnChanged(col)
      }
    }
    model.fireTableDataChanged
  }

  def deselectAll: Unit = {
    for (col <- table.getColumns) {
      if (col.isSelected) {
        col.setSelected(false)
        for (l <- listener) l.columnChanged(col)
      }
    }
    model.fireTableDataChanged
  }

  private def setHeaderWidth(tc: TableColumn, w: Int): Unit = {
    tc.setMinWidth(w);
    tc.setMaxWidth(w);
    tc.setPreferredWidth(w);
  }

  // Drag-and-drop text: type, catalog, schema, table and column, one per line
  private def buildString(tid: TableIdentifier, columnName: String) = {
    // A null catalog or schema becomes an empty line, so the text always has five lines;
    // fromString turns empty lines back into null.
    val items = tid.`type` ::
      Option(tid.catalog).getOrElse("") ::
      Option(tid.schema).getOrElse("") ::
      tid.table ::
      columnName ::
      Nil
    items.mkString("\n")
  }

  /**
   * Expects at least five lines, which importString checks before calling it.
   */
  private def fromString(s: String) = {
    val ss = s.split("\n")
    val tid = new TableIdentifier
    tid.`type` = ss(0)
    tid.catalog = if (ss(1).isEmpty) null else ss(1)
    tid.schema = if (ss(2).isEmpty) null else ss(2)
    tid.table = ss(3)

    (tid, ss(4))
  }

  // Passes a resize event to the component listeners whenever the column list scrolls
  object ScrollTracker extends AdjustmentListener {
    def adjustmentValueChanged(ev: AdjustmentEvent): Unit = {
      // Builds a synthetic COMPONENT_RESIZED event and delivers it to every component listener,
      // including the one registered by setTableViewListener.
      val cev = new ComponentEvent(QBTableView.this, ComponentEvent.COMPONENT_RESIZED)
      val ls = QBTableView.this.getListeners(classOf[ComponentListener])
      for (o <- ls) o.componentResized(cev);
    }
  }

  object PopupML extends MouseAdapter with ActionListener {
    override def mousePressed(e: MouseEvent): Unit = {
      if (e.isPopupTrigger) {
        popup(e)
      }
    }
    override def mouseReleased(e: MouseEvent): Unit = {
      if (e.isPopupTrigger) {
        popup(e)
      }
    }

    /**
     * The event is consumed and each drag event asks the transfer handler to export with the LINK
     * action.
     */
    override def mouseDragged(e: MouseEvent): Unit = {
      e.consume();

      val c = e.getSource.asInstanceOf[JComponent];
      val handler = c.getTransferHandler();
      handler.exportAsDrag(c, e, TransferHandler.LINK);
    }

    def actionPerformed(e: ActionEvent): Unit = {
      e.getActionCommand match {
        case "select" => selectAll
        case "deselect" => deselectAll
        // Any other command is ignored.
        case _ =>
      }
    }

    private def popup(e: MouseEvent): Unit = {
      // A new menu is built on each trigger; both press and release are checked because
      // isPopupTrigger may be true on either, depending on the platform.
      val pm = new JPopupMenu
      val mi = newMenuItem(I18N.QueryBuilder.getString("Select-All"))
      mi.setActionCommand("select")
      mi.addActionListener(this)
      pm.add(mi)

      val mi2 = newMenuItem(I18N.QueryBuilder.getString("Deselect-All"))
      mi2.setActionCommand("deselect")
      mi2.addActionListener(this)
      pm.add(mi2)

      pm.show(e.getComponent, e.getX, e.getY)
    }
  }

}

object QBTableView {
  /**
   * Length in pixels of a connector's segment sticking out from the frame edge.
   */
  val CONNECTOR_LENGTH = 30;
  val ICON = getIcon(I18N.QueryBuilder, "Table");
  /**
   * These two labels are shared as cell values by every row of every view; making them opaque lets
   * them paint their background.
   */
  val PRIMARY_KEY_LABEL = new JLabel(getIcon(I18N.QueryBuilder, "Key"));
  val EMPTY_LABEL = new JLabel("");

  {
    PRIMARY_KEY_LABEL.setOpaque(true);
    EMPTY_LABEL.setOpaque(true);
  }

  /**
   * touchingPoint lies on the frame edge and protrudingPoint lies CONNECTOR_LENGTH pixels outside
   * it on the same y.
   */
  case class Connector(touchingPoint: Point, protrudingPoint: Point) {
    override def toString(): String = {
      "[" + touchingPoint + "][" + protrudingPoint + "]"
    }
  }
}
