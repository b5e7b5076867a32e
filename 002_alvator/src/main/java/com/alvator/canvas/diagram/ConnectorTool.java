/*
 * Turns a left-button drag from one shape to another into a new data-flow connector. While
 * dragging, draw paints a straight line from the press point to the current point. On release,
 * mouseReleased checks the drag length, that the diagram is editable, and that both ends lie on
 * shapes, then hands a fresh DataFlowGO to connect. The press and current points inherited from
 * MouseTracker are state shared by every step, including the popup listener.
 */
package com.alvator.canvas.diagram;

import com.alvator.canvas.I18N;
import com.alvator.canvas.commands.CreationCmd;
import com.alvator.canvas.corego.ConnectorGO;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.extras.DiagramWrapper;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;
import com.alvator.ensemble.canvas.DataFlowGO;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

public class ConnectorTool
	extends
		MouseTracker {

    protected RectangleEx m_Container;
    protected PopupMenu m_Popup;
    protected IPolicy m_Policy;

    public ConnectorTool(IPolicy policy) {
        m_Policy = policy;
    }

    public void register(Component component) {
        super.register(component);

        // The cast requires the registered component to be a DiagramCanvas; any other component
        // throws ClassCastException here.
        DiagramCanvas canvas = (DiagramCanvas) component;
        Dimension dim = DiagramExtras.getDiagramSize();
        m_Container = new RectangleEx(0, 0, dim.width, dim.height);
    }

    public void setContainer(RectangleEx rEx) {
        m_Container = rEx;
    }

    /**
     * Builds the box spanned by the press and current points, then clips each edge that lies
     * outside m_Container back to it; for example, a box with left -5 and right 120 in a container
     * spanning 0 to 1000 becomes left 0, right 120.
     */
    public RectangleEx getRectangle() {
        RectangleEx rEx;

        rEx = new RectangleEx(m_DownPoint, m_CurrentPoint);
        rEx.normalize();

        if (rEx.left < m_Container.left) {
            rEx.left = m_Container.left;
        }

        if (rEx.top < m_Container.top) {
            rEx.top = m_Container.top;
        }

        if (rEx.right > m_Container.right) {
            rEx.right = m_Container.right;
        }

        if (rEx.bottom > m_Container.bottom) {
            rEx.bottom = m_Container.bottom;
        }

        return rEx;
    }

    public void draw() {
        m_Graphics.drawLine(m_DownPoint.x, m_DownPoint.y, m_CurrentPoint.x,
                m_CurrentPoint.y);
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);

        // Only a release carrying the left-button modifier creates a connector; other buttons stop
        // after the base class handling.
        if ((e.getModifiers() & (java.awt.event.InputEvent.BUTTON1_MASK)) == 0) {
            return;
        }

        ICanvas ic;
        GO fromShape, toShape;
        int deltaX, deltaY;
        double dist;
        DataFlowGO conn;

        ic = (ICanvas) e.getComponent();
        DiagramWrapper dw = DiagramExtras.getWrapper(ic.getDiagram());

        deltaX = m_DownPoint.x - m_CurrentPoint.x;
        deltaY = m_DownPoint.y - m_CurrentPoint.y;
        // Drags shorter than 4 pixels count as a click: from (10,10) to (12,13) the deltas are -2
        // and -3, giving a distance of about 3.6, so the tool only beeps and redraws.
        dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        if (dist < 4) {
            Toolkit.getDefaultToolkit().beep();
            dw.drawShapes();

            return;
        }

        if (!dw.isEditable()) {
            Toolkit.getDefaultToolkit().beep();
            dw.drawShapes();

            return;
        }

        // The start shape is looked up at the press point and the end shape at the release point.
        // A miss on either warns and redraws, and unless Alt is held it returns the toolbox to its
        // default selection.
        fromShape = dw.shapeAtPoint(m_DownPoint);

        if (fromShape == null) {
            getCanvasContext().displayWarning(
                    I18N.CANVAS.getString("Warning.NoStartShape"));

            if (!e.isAltDown()) {
                m_Toolbox.setDefaultSelection();
            }

            dw.drawShapes();

            return;
        }

        toShape = dw.shapeAtPoint(m_CurrentPoint);

        if (toShape == null) {
            getCanvasContext().displayWarning(
                    I18N.CANVAS.getString("Warning.NoStopShape"));

            if (!e.isAltDown()) {
                m_Toolbox.setDefaultSelection();
            }

            dw.drawShapes();

            return;
        }

        // A failure inside connect is shown as a warning with the exception message instead of
        // propagating; the redraw and tool reset below still run.
        try {

            conn = new DataFlowGO();
            connect(dw.d(), conn, fromShape, toShape);
        } catch (Exception ee) {
            getCanvasContext().displayWarning(
                    I18N.CANVAS.getString("Warning.ConnectionFailed") + " "
                            + ee.getMessage());
        } // catch

        dw.drawShapes();

        if (!e.isAltDown()) {
            m_Toolbox.setDefaultSelection();
        }
    }

    /**
     * createModel runs before the try, so a failure there reaches the caller without the
     * disconnect call. Once the diagram owns the connector, any RuntimeException from snapping,
     * end setup or the command detaches the connector and is rethrown. Both endpoints are snapped
     * from the tool's current press and release points.
     */
    void connect(Diagram diag, ConnectorGO conn, GO fromShape, GO toShape) {
        Relationship link;

        link = conn.createModel(fromShape.getModel(), toShape.getModel());

        try {
			diag.connectTo(conn, RelType.Owns);

			Point fromPoint;
			Point toPoint;

			fromPoint = fromShape.snapToEdge(m_DownPoint);
			toPoint = toShape.snapToEdge(m_CurrentPoint);

			conn.setStart(fromShape, fromPoint);
			conn.setStop(toShape, toPoint);

			CreationCmd cmd = new CreationCmd(DiagramExtras.getWrapper(diag)
					.getCanvas(),
					link, conn);
			DiagramExtras.getWrapper(diag).doCommand(cmd);
		} catch (RuntimeException ee) {
			conn.disconnect();
			throw ee;
		}
	}

    protected ICanvasContext getCanvasContext() {
        return ((ICanvas) m_Component).getCanvasContext();
    }

    /**
     * Each action clones the prototype connector, so repeated choices never reuse one connector
     * object, and the ends are snapped from the enclosing tool's points at the moment of the
     * action.
     */
    class PopupListener
    	implements
    		ActionListener {

        private ConnectorGO m_GO;
        private Diagram m_Diagram;
        private GO m_Src;
        private GO m_Dst;

        public PopupListener(ConnectorGO aConn, Diagram aDiag, GO src, GO dst) {
            m_GO = aConn;
            m_Diagram = aDiag;
            m_Src = src;
            m_Dst = dst;
        }

        public void actionPerformed(ActionEvent e) {
            ConnectorGO c = (ConnectorGO) m_GO.clone();
            connect(m_Diagram, c, m_Src, m_Dst);
        }
    }
}
