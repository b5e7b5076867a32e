/*
 * Draws a curved link between one column of each of two table views inside a QBView, and keeps a
 * small arrow label centred on that link. The constructor attaches the listener CL to both table
 * views and adds the label to the view. After that, each move, resize or show of either table
 * calls positionIcon, which recentres the label, picks a direction code and clears the cached
 * bounding rectangle. paint, calcBoundingRect and positionIcon all take their endpoints from
 * getConnectors, and dispose detaches what the constructor attached.
 */
package com.alvator.qb.ui

import java.awt._
import java.awt.event._
import java.awt.geom.GeneralPath
import javax.swing._

import com.alvator.qb.model._
import com.alvator.ui.StandardColor

// ---------------------------------------------------------------------------
class QBLinkView(view : QBView,link : QBLink) {
   /**
    * Instance variables */
   private val m_Icon         = new LinkIcon
   /**
    * Cached result of calcBoundingRect; null means it has not been computed since the last
    * positionIcon.
    */
   private var m_BoundingRect = null : Rectangle
   /**
    * Holds 0 until positionIcon finds connectors; getIcon maps 0 to the UNKNOWN icon.
    */
   private var m_Direction    = 0

   // If either table has no view, no listener is attached, so the label is never repositioned by
   // table events.
   for (views <- getViews()) {
      views._1.addComponentListener(CL)
      views._2.addComponentListener(CL)
   }
   // The size must be set before positionIcon runs, because it centres the label using the label's
   // width and height.
   m_Icon.setSize(m_Icon.getPreferredSize)
   view.add(m_Icon)

   // -----------------------------------------------------------------------
   def dispose() : Unit = {
      for (views <- getViews()) {
         views._1.removeComponentListener(CL)
         views._2.removeComponentListener(CL)
      }
      view.remove(m_Icon)
      // Unregisters the label from the shared tooltip manager.
      m_Icon.dispose()
   }  

   // -----------------------------------------------------------------------
   def getView() : QBView = view

   // -----------------------------------------------------------------------
   def getLink() : QBLink = link

   // -----------------------------------------------------------------------
   def getBoundingRect() : Rectangle = {
      // Computed on demand and reused until a table view moves, resizes or is shown. If no
      // connectors are found, nothing is assigned and null is returned.
      if (m_BoundingRect == null) { calcBoundingRect() }
      m_BoundingRect
   }

   // -----------------------------------------------------------------------
   protected def calcBoundingRect() : Unit = {
      for (connectors <- getConnectors()) {
         val c1 = connectors._1
         val c2 = connectors._2

         // The rectangle spans the curve's start, end and both control points; a cubic Bezier
         // stays inside the hull of these. For example, (10,5),(30,5),(100,40),(80,40) gives
         // Rectangle(10,5,90,35).
         val pts = scala.List[Point](c1.touchingPoint,c1.protrudingPoint,c2.touchingPoint,c2.protrudingPoint)
         var minX,minY = Int.MaxValue
         var maxX,maxY = Int.MinValue
         pts.foreach {pt =>
            minX = math.min(minX,pt.x)
            maxX = math.max(maxX,pt.x)
            minY = math.min(minY,pt.y)
            maxY = math.max(maxY,pt.y)
         }
         m_BoundingRect = new Rectangle(minX,minY,maxX - minX,maxY - minY)
      }
   }

   // -----------------------------------------------------------------------
   protected def midPoint(c1 : Point,c2 : Point) : Point = {
      // Integer division truncates toward zero, so (30,5) and (100,40) give (65,22).
      val midx = c1.x + (c2.x - c1.x) / 2
      val midy = c1.y + (c2.y - c1.y) / 2
      new Point(midx,midy)
   }

   // -----------------------------------------------------------------------
   protected def positionIcon() : Unit = {
      // Clears the cache first, so the next getBoundingRect recomputes it from the new connector
      // positions.
      m_BoundingRect = null
      for (connectors <- getConnectors()) {
         val c1 = connectors._1
         val c2 = connectors._2
         val rc = m_Icon.getBounds()
         val mid = midPoint(c1.protrudingPoint,c2.protrudingPoint)
         // Subtracts half the label size so the label's centre lands on the midpoint; setLocation
         // is called only when the position actually changes.
         val midx = mid.x - rc.width / 2
         val midy = mid.y - rc.height / 2
         if ((rc.x != midx) || (rc.y != midy)) {
            m_Icon.setLocation(midx,midy)
         }
         val dx = math.abs(c1.protrudingPoint.x - c2.protrudingPoint.x)
         val dy = math.abs(c1.protrudingPoint.y - c2.protrudingPoint.y)
         // The direction follows the axis with the larger gap, and a tie counts as horizontal. For
         // (30,5) to (100,40), dx=70 and dy=35, so the result is LEFT_TO_RIGHT. In the vertical
         // branch dy exceeds dx, so the two y values always differ.
         if (dx >= dy) {
            if (c1.protrudingPoint.x <= c2.protrudingPoint.x) {
               m_Direction = QBLinkView.LEFT_TO_RIGHT
            } else {
               m_Direction = QBLinkView.RIGHT_TO_LEFT
            }
         } else {
            if (c1.protrudingPoint.y < c2.protrudingPoint.y) {
               m_Direction = QBLinkView.TOP_TO_BOTTOM
            } else {
               m_Direction = QBLinkView.BOTTOM_TO_TOP
            }
         }

         m_Icon.setIcon(getIcon());
      }
   }

   // -----------------------------------------------------------------------
   protected def getIcon() : Icon = {
      // Any other code, including the initial 0, falls back to the UNKNOWN icon.
      m_Direction match {
         case QBLinkView.LEFT_TO_RIGHT => QBLinkView.LEFT_RIGHT
         case QBLinkView.RIGHT_TO_LEFT => QBLinkView.RIGHT_LEFT
         case QBLinkView.TOP_TO_BOTTOM => QBLinkView.TOP_BOTTOM
         case QBLinkView.BOTTOM_TO_TOP => QBLinkView.BOTTOM_TOP
         case _                        => QBLinkView.UNKNOWN
      }
   }

   // -----------------------------------------------------------------------
   def paint(g : Graphics) : Unit = {
      val g2 = g.asInstanceOf[Graphics2D]
      for (connectors <- getConnectors()) {
         val c1 = connectors._1
         val c2 = connectors._2
         // A cubic Bezier from c1's touching point to c2's touching point, pulled outward by the
         // two protruding points as control points.
         val gp = new GeneralPath
         gp.moveTo(c1.touchingPoint.x,c1.touchingPoint.y)
         gp.curveTo(
            c1.protrudingPoint.x,c1.protrudingPoint.y,
            c2.protrudingPoint.x,c2.protrudingPoint.y,
            c2.touchingPoint.x,c2.touchingPoint.y)

         g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON)
         // The curve is drawn twice: first 5 pixels wide, then in the caller's original stroke and
         // a lighter colour on top. This leaves a thin pale line with a darker border. The
         // antialiasing hint is left switched on in g2.
         g2.setColor(QBLinkView.THICK_LINE)
         val originalStroke = g2.getStroke
         g2.setStroke(new BasicStroke(5))
         g2.draw(gp)
         g2.setStroke(originalStroke)
         g2.setColor(QBLinkView.THIN_LINE)
         g2.draw(gp)
      }
   }

   // -----------------------------------------------------------------------
   protected def getViews() : Option[(QBTableView,QBTableView)] = {
      val col1 = link.getColumn1
      val col2 = link.getColumn2
      val tab1 = col1.getTable
      val tab2 = col2.getTable
      // Returns None when lookupView gives null for either table.
      for (first <- Option(view.lookupView(tab1)) ; second <- Option(view.lookupView(tab2)))
         yield (first, second)
   }

   // -----------------------------------------------------------------------
   def getConnectors() : Option[(QBTableView.Connector, QBTableView.Connector)] = {
      val col1 = link.getColumn1
      val col2 = link.getColumn2
      getViews().flatMap { case (v1, v2) =>
         // When table 1 is strictly left of table 2, the link leaves table 1 on its right side and
         // enters table 2 on its left. Otherwise, including equal x, the sides swap. The result is
         // None if either connector is missing.
         if (v1.getLocation.x < v2.getLocation.x) {
            for (c1 <- v1.getRightConnector(col1); c2 <- v2.getLeftConnector(col2)) yield (c1, c2)
         }
         else {
            for (c1 <- v1.getLeftConnector(col1); c2 <- v2.getRightConnector(col2)) yield (c1, c2)
         }
      }
   }

   /**
    * Child class definitions */
   // -----------------------------------------------------------------------
   class LinkIcon extends JLabel(QBLinkView.UNKNOWN) {
      setSize(getPreferredSize)
      /**
       * The tooltip text is built on each request from both columns' full names, joined by "=".
       */
      override def getToolTipText() : String = {
         val col1 = link.getColumn1
         val col2 = link.getColumn2
         col1.getFullName + "=" + col2.getFullName
      }

      def dispose() : Unit = {
         ToolTipManager.sharedInstance().unregisterComponent(this)
      }
   }

   // -----------------------------------------------------------------------
   object CL extends ComponentListener {
      def componentResized(ev : ComponentEvent) : Unit = {
         positionIcon()
      }

      def componentMoved(ev : ComponentEvent) : Unit = {
         positionIcon()
      }

      def componentShown(ev : ComponentEvent) : Unit = {
         positionIcon()
      }

      def componentHidden(ev : ComponentEvent) : Unit = {
      }
   }
}

// ---------------------------------------------------------------------------
object QBLinkView {
   /**
    * Every link icon occupies a fixed 20 by 20 box.
    */
   abstract class AbstractLinkIcon extends Icon {
      def getIconWidth() = 20
      def getIconHeight() = 20
   }

   class ArrowIcon(polygon : Polygon) extends AbstractLinkIcon {
      def paintIcon(c : Component,g : Graphics,x : Int,y : Int) : Unit = {
         // Translating lets the circle and polygon use coordinates relative to the icon's corner;
         // the final translate restores the caller's origin.
         g.translate(x,y)

         g.setColor(ARROW_BACKGROUND)
         g.fillOval(2,2,16,16)
         g.setColor(CIRCLE_LINE)
         g.drawOval(2,2,16,16)

         g.setColor(ARROW_COLOR)
         g.fillPolygon(polygon)
         g.setColor(THIN_LINE)
         g.drawPolygon(polygon)

         g.translate(-x,-y)
      }
   }

   /**
    * Each triangle fits inside the 16-pixel circle. This one has its tip at (16,10) and points
    * right; the next three point left, down and up.
    */
   class LRIcon extends ArrowIcon(new Polygon(Array[Int](4,16,4),Array[Int](4,10,16),3))

   class RLIcon extends ArrowIcon(new Polygon(Array[Int](16,4,16),Array[Int](4,10,16),3))

   class TBIcon extends ArrowIcon(new Polygon(Array[Int](4,10,16),Array[Int](4,16,4),3))

   class BTIcon extends ArrowIcon(new Polygon(Array[Int](4,10,16),Array[Int](16,4,16),3))

   class UnknownIcon extends AbstractLinkIcon {
      /**
       * Draws only a red circle outline, offsetting by x and y directly instead of translating.
       */
      override def paintIcon(c : Component,g : Graphics,x : Int,y : Int) : Unit = {
         g.setColor(Color.red)
         g.drawOval(x + 2,y + 2,16,16)
      }
   }

   ////////////////////////////////////////////////////////////////////////////
   val UNKNOWN       = new UnknownIcon
   val LEFT_RIGHT    = new LRIcon
   val RIGHT_LEFT    = new RLIcon
   val TOP_BOTTOM    = new TBIcon
   val BOTTOM_TOP    = new BTIcon

   /**
    * Direction codes stored in m_Direction; 0 stands for no direction yet.
    */
   val LEFT_TO_RIGHT = 1
   val RIGHT_TO_LEFT = 2
   val TOP_TO_BOTTOM = 3
   val BOTTOM_TO_TOP = 4

   val ARROW_BACKGROUND = Color.white
   val ARROW_COLOR = StandardColor.DEEP_SKY_BLUE
   val THICK_LINE = StandardColor.DEEP_SKY_BLUE
   /**
    * The thin link line and the arrow outlines share this colour.
    */
   val THIN_LINE = StandardColor.PALE_TURQUOISE
   val CIRCLE_LINE = StandardColor.DARK_GREY
}
