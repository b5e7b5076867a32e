/*
 * Creates a new shape from the toolbox choice when the user clicks or drags a box with the left
 * button. Press and current points are snapped down to the diagram grid as they are recorded, and
 * draw shows the clamped box as a thin rectangle. mouseReleased builds the shape, places it inside
 * a parent shape when one is found, makes the diagram own it and runs a CreationCmd. register must
 * run first, since it sets the grid and container bounds that the other methods read.
 */
package com.alvator.canvas.diagram;

import com.alvator.canvas.I18N;
import com.alvator.canvas.commands.CreationCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GOExtras;
import com.alvator.canvas.corego.ParentGO;
import com.alvator.canvas.corego.RectGO;
import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.toolbox.ShapeChoice;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class CreationTool
	extends
		MouseTracker {

    private ICanvas m_Canvas;
    private Dimension m_Grid;
    private RectangleEx m_Container;
    private ShapeChoice m_Choice;

    public CreationTool(ShapeChoice choice) {
        m_Choice = choice;
    }

    public void register(Component component) {
        super.register(component);
        m_Canvas = (ICanvas) component;

        Diagram diagram = m_Canvas.getDiagram();

        Dimension dim = DiagramExtras.getDiagramSize();
        m_Container = new RectangleEx(0, 0, dim.width, dim.height);
        m_Grid = DiagramExtras.getGridSize();
    }

    public void setContainer(RectangleEx rEx) {
        m_Container = rEx;
    }

    /**
     * Clips each edge of the box between the press and current points to m_Container, so the
     * outline and the created shape never extend past the diagram area set in register.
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
        RectangleEx rEx;
        Stroke oldStroke;

        rEx = getRectangle();

        // The previous stroke is restored after drawing so the thin outline does not carry over
        // into later painting with the same graphics.
        oldStroke = m_Graphics.getStroke();
        m_Graphics.setStroke(THIN_STROKE);
        m_Graphics.drawRect(rEx.left, rEx.top, rEx.width(), rEx.height());
        m_Graphics.setStroke(oldStroke);
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);

        if ((e.getModifiers() & (java.awt.event.InputEvent.BUTTON1_MASK)) == 0) {
            return;
        }

        Diagram dm;
        RectGO shape;
        ParentGO parent;
        RectangleEx rEx;
        Node model;

        dm = m_Canvas.getDiagram();

        if (!DiagramExtras.getWrapper(dm).isEditable()) {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        rEx = getRectangle();
        shape = (RectGO) m_Choice.createGO();
        model = shape.getModel();

        // A box no larger than 5 by 5 counts as a click and places the shape by the press point
        // alone; otherwise the dragged box becomes its bounds. With a 10-pixel grid, releasing at
        // the press point (20,20) gives a 0 by 0 box and point placement, while a drag to (60,20)
        // gives a 40 by 0 box passed to setRect.
        if ((rEx.width() <= 5) && (rEx.height() <= 5)) {
            GOExtras.setPoint(m_DownPoint, shape);
        } else {
            shape.setRect(rEx);
        }

        parent = DiagramExtras.getWrapper(dm).getParentJ(m_DownPoint, shape);

        // With no parent shape found, creation goes ahead only when DiagramExtras.isValidParent()
        // returns true; otherwise it warns and returns without redrawing or resetting the tool.
        if (parent == null) {
            if (!DiagramExtras.isValidParent()) {
                getCanvasContext().displayWarning(
                        I18N.CANVAS.getString("Warning.InvalidShape"));

                return;
            }
        } else {
            parent.connectTo(shape, RelType.Contains);
        } // else

        dm.connectTo(shape, RelType.Owns);
        DiagramExtras.doCommand(dm, new CreationCmd(m_Canvas, model, shape));
        DiagramExtras.getWrapper(dm).drawShapes();

        assert (shape.getModel() == model);

        if (!e.isAltDown()) {
            m_Toolbox.setDefaultSelection();
        }
    }

    /**
     * Rounds each coordinate down to a multiple of the grid size, editing the caller's Point in
     * place; with a 10 by 10 grid, (27,43) becomes (20,40). A zero grid dimension throws
     * ArithmeticException.
     */
    protected void setDownPoint(Point point) {
        point.x = point.x - (point.x % m_Grid.width);
        point.y = point.y - (point.y % m_Grid.height);
        super.setDownPoint(point);
    }

    /**
     * The current point is snapped the same way, so the drawn outline and the box used for
     * creation stay on grid lines.
     */
    protected void setCurrentPoint(Point point) {
        point.x = point.x - (point.x % m_Grid.width);
        point.y = point.y - (point.y % m_Grid.height);
        super.setCurrentPoint(point);
    }

    protected ICanvasContext getCanvasContext() {
        return ((ICanvas) m_Component).getCanvasContext();
    }
}
