/*
 * GOExtras routes each operation on a canvas graphic object to per-type behaviour by
 * pattern-matching the concrete GO subtype and forwarding to that type's helper object, or falling
 * back to generic handling. It covers painting and repaint bounds, hit testing, resize handles,
 * moving, popup menus, double clicks and property dialogs. Child objects come from graph
 * relations: Contains for a ParentGO and Owns for a Diagram. Actions that change a diagram first
 * check its DiagramWrapper's isEditable flag. Match cases are tried in order, so any subtype must
 * come before a supertype it also matches.
 */
package com.alvator.canvas.corego

import java.awt.{Graphics2D, Point, Toolkit}
import java.awt.event.{ActionEvent, ActionListener, MouseEvent}

import javax.swing.{JMenuItem, JPopupMenu}
import com.alvator.arch.LoggingHelper2
import com.alvator.canvas.I18N.CANVAS
import com.alvator.awt.{PropertyDialog, PropertyPanel, UIManager}
import com.alvator.canvas.commands.DeleteNodeCmd
import com.alvator.canvas.diagram.{MouseTool, MoveTracker, NullTracker, SelectionManager}
import com.alvator.canvas.extras._
import com.alvator.canvas.geometry.RectangleEx
import com.alvator.canvas.graph.RelType
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.canvas.sub.{InputGO, OutputGO, SubGO}

import scala.jdk.CollectionConverters._

object GOExtras extends LoggingHelper2 {

  /**
   * Passed to RectangleEx.grow by getChildRect to derive a ParentGO's child area from its own
   * rect.
   */
  val MARGIN: Int = -5

  /**
   * Builds the region to repaint for go: its paint rect, widened to cover the repaint region of
   * every GO it points to through Repaints, then unioned with that of each child; both walks
   * recurse through getRepaintsRect.
   */
  def getRepaintsRect(go: GO): RectangleEx = {
    var myrc = getPaintRect(go)

    // Does this node 'repaint' any of the others?
    val repaints = go.getOutRelCol(RelType.Repaints).getTargetElements.asScala.toList
    // Targets that are not GOs are ignored; each edge is widened separately, e.g. myrc left 10 and
    // rc left 4 gives left 4, while a larger rc.left leaves 10.
    repaints collect { case x: GO => x } foreach { g =>
      val rc = getRepaintsRect(g)
      if (myrc.left > rc.left) myrc.left = rc.left
      if (myrc.top > rc.top) myrc.top = rc.top
      if (myrc.right < rc.right) myrc.right = rc.right
      if (myrc.bottom < rc.bottom) myrc.bottom = rc.bottom
    }

    go match {
      case pgo: ParentGO => getChildGOs(pgo) foreach { ch =>
        myrc = myrc.union(getRepaintsRect(ch))
      }
      case _ =>
    }

    myrc
  }

  def getChildGOsJ(go: IParentGO): java.util.List[GO] = getChildGOs(go).asJava

  /**
   * ParentGO is checked before Diagram, so its Contains targets are used; a Diagram lists its Owns
   * targets; any other IParentGO has no children. Non-GO targets are dropped.
   */
  def getChildGOs(go: IParentGO): List[GO] = {
    go match {
      case pgo: ParentGO =>
        pgo.getOutRelCol(RelType.Contains).getTargetElements.asScala.collect{case x: GO => x}.toList
      case d: Diagram =>
        d.getOutRelCol(RelType.Owns).getTargetElements.asScala.collect{case x: GO => x}.toList
      case _ => Nil
    }
  }

  def doClick(go: GO, pt: Point): Unit = {}

  /**
   * DataStoreGO is matched before DataSourceGO; types without a case here get the generic two-item
   * menu from goPopup.
   */
  def getPopupMenu(go: GO, pt: Point): JPopupMenu = {
    go match {
      case cgo: CubeGO => CubeGOHelper.getPopupMenu(cgo, pt)
      case ogo: OutputGO => OutputGOHelper.getPopupMenu(ogo, pt)
      case igo: InputGO => InputGOHelper.getPopupMenu(igo, pt)
      case sgo: SubGO => SubGOHelper.getPopupMenu(sgo, pt)
      case ngo: NoteGO => NoteGOHelper.getPopupMenu(ngo, pt)
      case dsgo: DataStoreGO => DataStoreGOHelper.getPopupMenu(dsgo, pt)
      case dsgo: DataSourceGO => DataSourceGOHelper.getPopupMenu(dsgo, pt)
      case pcgo: PolylineConnectorGO => PolylineConnectorGOHelper.getPopupMenu(pcgo, pt)
      case rgo: ResultGO => ResultGOHelper.getPopupMenu(rgo, pt)
      case iogo: InOutGO => InOutGOHelper.getPopupMenu(iogo, pt)
      case _ => goPopup(go, pt)
    }
  }

  /**
   * The delete item is disabled when the diagram is not editable; DeleteGOListener checks again
   * when clicked.
   */
  def goPopup(go: GO, pt: Point): JPopupMenu = {
    val pm = new JPopupMenu

    var mi = new JMenuItem(CANVAS.getString("GO.Properties"))
    mi.addActionListener(new ShowGOPropertiesListener(go))
    pm.add(mi)

    mi = new JMenuItem(CANVAS.getString("GO.DeleteGraphic"))
    mi.addActionListener(new DeleteGOListener(go))
    mi.setEnabled(DiagramExtras.getWrapper(go.getDiagram).isEditable)
    pm.add(mi)
    pm
  }

  class ShowGOPropertiesListener(go: GO) extends ActionListener {
    override def actionPerformed(e: ActionEvent): Unit = {
      showProperties(go)
    }
  }

  class DeleteGOListener(go: GO) extends ActionListener {
    override def actionPerformed(e: ActionEvent): Unit = {
      val d: DiagramWrapper = DiagramExtras.getWrapper(go.getDiagram)
      // Editability is read at click time, not menu-build time; if it has changed, the user hears
      // a beep and nothing is deleted. Deletion runs as a DeleteNodeCmd through the wrapper's
      // doCommand.
      if (d.isEditable) {
        val cmd = new DeleteNodeCmd(d.getCanvas, go)
        d.doCommand(cmd)
      }
      else Toolkit.getDefaultToolkit.beep()
    }
  }

  /**
   * A Diagram yields a rect at the origin sized by DiagramExtras.getDiagramSize; a ParentGO yields
   * its rect grown by MARGIN; anything else is logged and throws.
   */
  def getChildRect(go: IParentGO): RectangleEx = {
    go match {
      case d: Diagram =>
        new RectangleEx(new Point(0, 0), DiagramExtras.getDiagramSize)
      case pgo: ParentGO =>
        pgo.getRect.grow(MARGIN)
      case _ => log.error(s"getChildRect($go)")
        throw new RuntimeException(s"getChildRect($go)")
    }
  }

  /**
   * Only RectGO takes a new point; other types leave the call without effect.
   */
  def setPoint(pt: Point, go: GO): Unit = {
    go match {
      case rgo: RectGO =>
        RectGOHelper.setPoint(pt, rgo)
      case _ =>
    }
  }

  /**
   * DataFlowGO and InOutGO are matched before the general ConnectorGO and RectGO cases; an
   * unrecognised type throws, and that exception passes out of getRepaintsRect too.
   */
  def getPaintRect(go: GO): RectangleEx = {
    go match {
      case dfgo: DataFlowGO => DataFlowGOHelper.getPaintRect(dfgo)
      case pgo: InOutGO => InOutGOHelper.getPaintRect(pgo)
      case cgo: ConnectorGO => cgo.getPaintRect
      case rgo: RectGO => rgo.getRect
      case _ => throw new RuntimeException(s"getPaintRect($go)")
    }
  }

  /**
   * A ParentGO moves its own rect first, then each child by the same offset, so nested children
   * move with it at every depth.
   */
  def move(go: GO, offx: Int, offy: Int): Unit = {
    go match {
      case pgo: ParentGO =>
        RectGOHelper.moveRect(pgo, offx, offy)
        val children = getChildGOs(pgo)
        for (child <- children) {
          move(child, offx, offy)
        }

      case pg: PolylineConnectorGO =>
        val points: Array[Point] = pg.getUnsafePoints
        // Only interior bend points shift, in place in the array from getUnsafePoints; the first
        // and last stay put. With 4 points, indices 1 and 2 move; with 2 or fewer points nothing
        // moves.
        for (i <- 1 until points.length - 1) {
          val p = points(i)
          p.x += offx
          p.y += offy
        }

      case rgo: RectGO =>
        RectGOHelper.moveRect(rgo, offx, offy)

      // Other connectors keep their position when moved.
      case _: ConnectorGO => // Don't move

      case _ =>
        log.error(s"move($go)")
        throw new RuntimeException(s"move($go)")
    }
  }

  def handlesJ(go: GO, editable: Boolean): java.util.List[Handle] =
    handles(go, editable).asJava

  /**
   * PolylineConnectorGO precedes ConnectorGO so polylines get their own handles; types with no
   * case get none.
   */
  def handles(go: GO, editable: Boolean): List[Handle] = {
    go match {
      case pcgo: PolylineConnectorGO => PolylineConnectorGOHelper.buildHandles(pcgo, editable)
      case rgo: RectGO => RectGOHelper.buildHandles(rgo, editable)
      case cgo: ConnectorGO => ConnectorGOHelper.buildHandles(cgo, editable)
      case _ => Nil
    }
  }

  /**
   * Returns None for types with no handle support.
   */
  def getHandlePoint(h: Handle, go: GO): Option[Point] = {
    go match {
      case dfgo: DataFlowGO => DataFlowGOHelper.getHandlePoint(h, dfgo)
      case pcgo: PolylineConnectorGO => PolylineConnectorGOHelper.getHandlePoint(h, pcgo)
      case rgo: RectGO => RectGOHelper.getHandlePoint(h, rgo)
      case cgo: ConnectorGO => ConnectorGOHelper.getHandlePoint(h, cgo)
      case _ => None
    }
  }

  /**
   * Unrecognised types are logged, not thrown, so a stray drag changes nothing.
   */
  def setHandlePoint(h: Handle, pt: Point, go: GO): Unit = {
    go match {
      case dfgo: DataFlowGO => DataFlowGOHelper.setHandlePoint(h, pt, dfgo)
      case pcgo: PolylineConnectorGO => PolylineConnectorGOHelper.setHandlePoint(h, pt, pcgo)
      case rgo: RectGO => RectGOHelper.setHandlePoint(h, pt, rgo)
      case cgo: ConnectorGO => ConnectorGOHelper.setHandlePoint(h, pt, cgo)
      case _ => log.error(s"SetHandlePoint Unrecognised GO: $go")
    }
  }

  /**
   * Most InOutGO kinds take a shape from their own helper, then InOutGOHelper draws the box and
   * the common decorations. NoteGO, InputGO, OutputGO and ResultGO reverse this: the generic shape
   * with their own box. ProcessorGO uses its helper for both. Unknown types are only logged.
   */
  def draw(g: Graphics2D, go: GO): Unit = {
    go match {
      case ngo: NoteGO =>
        val shape = InOutGOHelper.getShape(ngo)
        NoteGOHelper.drawBox(ngo, g, shape)
        InOutGOHelper.draw(ngo, g)

      case ddgo: DataDropGO =>
        val shape = DataDropGOHelper.getShape(ddgo)
        InOutGOHelper.drawBox(ddgo, g, shape)
        InOutGOHelper.draw(ddgo, g)

      case dsgo: DataStoreGO =>
        val shape = DataStoreGOHelper.getShape(dsgo)
        InOutGOHelper.drawBox(dsgo, g, shape)
        InOutGOHelper.draw(dsgo, g)

      case cgo: CubeGO =>
        val shape = CubeGOHelper.getShape(cgo)
        InOutGOHelper.drawBox(cgo, g, shape)
        InOutGOHelper.draw(cgo, g)

      case pgo: ProcessorGO =>
        val shape = ProcessorGOHelper.getShape(pgo)
        ProcessorGOHelper.drawBox(pgo, g, shape)
        InOutGOHelper.draw(pgo, g)

      case params: ParametersGO =>
        val shape = ParametersGOHelper.getShape(params)
        InOutGOHelper.drawBox(params, g, shape)
        InOutGOHelper.draw(params, g)

      case igo: InputGO =>
        val shape = InOutGOHelper.getShape(igo)
        InputGOHelper.drawBox(igo, g, shape)
        InOutGOHelper.draw(igo, g)

      case ogo: OutputGO =>
        val shape = InOutGOHelper.getShape(ogo)
        OutputGOHelper.drawBox(ogo, g, shape)
        InOutGOHelper.draw(ogo, g)

      case sgo: SubGO =>
        val shape = SubGOHelper.getShape(sgo)
        InOutGOHelper.drawBox(sgo, g, shape)
        InOutGOHelper.draw(sgo, g)

      case concat: ConcatGO =>
        val shape = ConcatGOHelper.getShape(concat)
        InOutGOHelper.drawBox(concat, g, shape)
        InOutGOHelper.draw(concat, g)

      case fgo: FilterGO =>
        val shape = FilterGOHelper.getShape(fgo)
        InOutGOHelper.drawBox(fgo, g, shape)
        InOutGOHelper.draw(fgo, g)

      case dgo: DerivativeGO =>
        val shape = DerivativeGOHelper.getShape(dgo)
        InOutGOHelper.drawBox(dgo, g, shape)
        InOutGOHelper.draw(dgo, g)

      case sort: SortGO =>
        val shape = SortGOHelper.getShape(sort)
        InOutGOHelper.drawBox(sort, g, shape)
        InOutGOHelper.draw(sort, g)

      case jgo: JoinGO =>
        val shape = JoinGOHelper.getShape(jgo)
        InOutGOHelper.drawBox(jgo, g, shape)
        InOutGOHelper.draw(jgo, g)

      case dsrc: DataSourceGO =>
        val shape = DataSourceGOHelper.getShape(dsrc)
        InOutGOHelper.drawBox(dsrc, g, shape)
        InOutGOHelper.draw(dsrc, g)

      case rgo: ResultGO =>
        val shape = InOutGOHelper.getShape(rgo)
        ResultGOHelper.drawBox(rgo, g, shape)
        InOutGOHelper.draw(rgo, g)

      case dfgo: DataFlowGO =>
        DataFlowGOHelper.draw(g, dfgo)

      // Last InOutGO
      case iogo: InOutGO =>
        // Catches InOutGO subtypes without a case above; it must stay below them or it would take
        // their place.
        val shape = InOutGOHelper.getShape(iogo)
        InOutGOHelper.drawBox(iogo, g, shape)
        InOutGOHelper.draw(iogo, g)

      // RectGO and ConnectorGO come after every more specific case above.
      case rect: RectGO =>
        RectGOHelper.drawBox(g, rect)
      case conn: ConnectorGO =>
        ConnectorGOHelper.draw(g, conn)

      case _ =>
        log.error(s"Draw Unrecognised GO: $go")
    }
  }

  /**
   * InOutGOHelper.contains takes the GO before the point, unlike the other helpers. Unrecognised
   * types never contain a point.
   */
  def contains(pt: Point, go: GO): Boolean = {
    go match {
      case dfgo: DataFlowGO => DataFlowGOHelper.contains(pt, dfgo)
      case iogo: InOutGO => InOutGOHelper.contains(iogo, pt)
      case rgo: RectGO => rgo.getRect.contains(pt)
      case cgo: ConnectorGO => ConnectorGOHelper.contains(pt, cgo)
      case _ => false
    }
  }

  /**
   * Returns no pages, so defaultProperties shows only the model's pages.
   */
  def buildPropertyPages(go: GO): List[PropertyPanel] = Nil

  /** Return a tracker that can move an object on the canvas. */
  def getTracker(sm: SelectionManager, e: MouseEvent, go: GO): MouseTool = {
    // Editability at press time decides between a MoveTracker and a NullTracker.
    val d: DiagramWrapper = DiagramExtras.getWrapper(go.getDiagram)
    if (d.isEditable) new MoveTracker(sm, go)
    else new NullTracker(sm, go)
  }

  /**
   * A SubGO delegates its double click regardless of editability; any other type opens its
   * properties only when the diagram is editable.
   */
  def doDoubleClick(pt: Point, go: GO): Unit = {
    go match {
      case sgo: SubGO =>
        SubGOHelper.doDoubleClick(sgo, pt)
      case _ =>
        val isEditable: Boolean = DiagramExtras.getWrapper(go.getDiagram).isEditable
        if (isEditable) {
          showProperties(go)
        }
    }
  }

  /**
   * Types without a case fall to defaultProperties. This method does not check editability itself.
   */
  def showProperties(go: GO): Unit = {
    go match {
      case ogo: OutputGO => OutputGOHelper.showProperties(ogo)
      case igo: InputGO => InputGOHelper.showProperties(igo)
      case ddgo: DataDropGO => DataDropGOHelper.showProperties(ddgo)
      case dsgo: DataStoreGO => DataStoreGOHelper.showProperties(dsgo)
      case sgo: SubGO => SubGOHelper.showProperties(sgo)
      case cgo: ConcatGO => ConcatGOHelper.showProperties(cgo)
      case pgo: ProcessorGO => ProcessorGOHelper.showProperties(pgo)
      case params: ParametersGO => ParametersGOHelper.showProperties(params)
      case fgo: FilterGO => FilterGOHelper.showProperties(fgo)
      case cube: CubeGO => CubeGOHelper.showProperties(cube)
      case jgo: JoinGO => JoinGOHelper.showProperties(jgo)
      case sort: SortGO => SortGOHelper.showProperties(sort)
      case dgo: DerivativeGO => DerivativeGOHelper.showProperties(dgo)
      case ngo: NoteGO => NoteGOHelper.showProperties(ngo)
      case dsrc: DataSourceGO => DataSourceGOHelper.showProperties(dsrc)
      case dfgo: DataFlowGO => DataFlowGOHelper.showProperties(dfgo)
      case rgo: ResultGO => ResultGOHelper.showProperties(rgo)
      case _ => defaultProperties(go)
    }
  }

  /**
   * Shows the wait cursor while pages are gathered, then restores the default cursor whether or
   * not a dialog was shown. The dialog is told whether the diagram is editable.
   */
  def defaultProperties(go: GO): Unit = {
    UIManager.setWaitCursor()

    val d: DiagramWrapper = DiagramExtras.getWrapper(go.getDiagram)
    val editable: Boolean = d.isEditable
    val pd = new PropertyDialog(editable)

    val list = new java.util.ArrayList[PropertyPanel]
    // Option skips a null model, leaving only the pages from buildPropertyPages.
    Option(go.getModel).foreach(_.buildPropertyPages(list))
    val pages = buildPropertyPages(go) ::: list.asScala.toList

    // With no pages, no dialog is opened.
    if (pages.nonEmpty) {
      pages.foreach(p => pd.add(p))
      pd.showDialog()
    }

    UIManager.setDefaultCursor()
  }
}
