/*
 * Keyboard handling for a diagram canvas: arrow keys move the current selection, and Ctrl
 * shortcuts plus Delete run clipboard, undo, redo, select-all and delete actions. Movement happens
 * on key press, while the shortcuts fire on key release. Each action reads the diagram and
 * selection from the bound canvas at the time of the event, so setCanvas must be called before any
 * key arrives. Actions that change the diagram are skipped, some with a beep, when the wrapper
 * reports the diagram as not editable.
 */
package com.alvator.canvas.diagram;

import com.alvator.awt.KeyTool;
import com.alvator.canvas.commands.DeleteCmd;
import com.alvator.canvas.commands.SelectAllCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.geometry.RectangleEx;
import com.alvator.canvas.xml.XmlExtras;
import com.alvator.command.CommandManager;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

public class DiagramKeyTool
    extends
        KeyTool {

    private ICanvas m_Canvas;

    public void setCanvas(ICanvas canvas) {
        m_Canvas = canvas;
    }

    public void keyPressed(KeyEvent e) {
        Diagram dm;
        int keyCode;
        SelectionManager sm;
        Dimension dim;
        RectangleEx sx;
        RectangleEx dRect;
        boolean isAlt;
        int deltaX, deltaY;

        dm = m_Canvas.getDiagram();

        // A non-editable diagram ignores arrow keys entirely, and nothing moves unless at least
        // one shape is selected.
        if (!DiagramExtras.getWrapper(dm).isEditable()) {
            return;
        }

        sm = getSelectionManager();

        if (sm.getSelections().length > 0) {
            dim = DiagramExtras.getDiagramSize();
            keyCode = e.getKeyCode();

            if ((keyCode == KeyEvent.VK_LEFT) || (keyCode == KeyEvent.VK_RIGHT)
                    || (keyCode == KeyEvent.VK_UP)
                    || (keyCode == KeyEvent.VK_DOWN)) {

                deltaX = 0;
                deltaY = 0;
                sx = sm.getSelectionRect();
                isAlt = e.isAltDown();

                // With Alt held, each press nudges by one pixel. Left and up stop once the
                // selection's left or top edge reaches 0; right and down have no limit.
                if (isAlt) {

                    switch (keyCode) {

                    case KeyEvent.VK_LEFT: {
                        deltaX = (sx.left > 0) ? -1 : 0;

                        break;
                    }

                    case KeyEvent.VK_UP: {
                        deltaY = (sx.top > 0) ? -1 : 0;

                        break;
                    }

                    case KeyEvent.VK_RIGHT: {
                        deltaX = 1;

                        break;
                    }

                    case KeyEvent.VK_DOWN: {
                        deltaY = 1;

                        break;
                    } // CASE

                    } // SWITCH
                } else {
                    // Without Alt, moves snap to multiples of 10 measured from the selection's
                    // left and top edges. Left from x 37 moves by -7 to 30, from 40 by -10 to 30,
                    // and from 6 by -6 to 0; up works the same way on the top edge.
                    int remX, remY;

                    remX = sx.left % 10;
                    remY = sx.top % 10;

                    switch (keyCode) {

                    case KeyEvent.VK_LEFT: {
                        if (sx.left >= 10) {
                            deltaX = (remX != 0) ? (-remX) : -10;
                        } else {
                            deltaX = -sx.left;
                        } // else

                        break;
                    }

                    case KeyEvent.VK_UP: {
                        if (sx.top >= 10) {
                            deltaY = (remY != 0) ? (-remY) : -10;
                        } else {
                            deltaY = -sx.top;
                        } // else

                        break;
                    }

                    // Right uses the left edge's remainder, so x 37 moves by 3 to 40 and x 40 by
                    // 10 to 50. The move is skipped once the right edge is within 10 of the
                    // diagram width; down does the same with the top edge and the diagram height.
                    case KeyEvent.VK_RIGHT: {
                        if (sx.right <= dim.width - 10) {
                            deltaX = 10 - remX;
                        } // if

                        break;
                    }

                    case KeyEvent.VK_DOWN: {
                        if (sx.bottom <= dim.height - 10) {
                            deltaY = 10 - remY;
                        } // if

                        break;
                    } // CASE

                    } // SWITCH
                } // else

                // The paint rectangle is taken before and after the move and their union is
                // repainted, so both the vacated area and the new one are redrawn.
                if ((deltaX != 0) || (deltaY != 0)) {
                    dRect = sm.getSelectionPaintRect();
                    sm.moveSelections(deltaX, deltaY);
                    dRect = dRect.union(sm.getSelectionPaintRect());
                    m_Canvas.drawRect(dRect.left, dRect.top, dRect.width(),
                            dRect.height());
                }
            }
        }
    }

    public void keyReleased(KeyEvent e) {
        Diagram dm;

        dm = m_Canvas.getDiagram();

        // Shortcuts act on release; the letter keys need Ctrl in the modifiers, while Delete works
        // with any modifiers.
        switch (e.getKeyCode()) {

        case KeyEvent.VK_X: {
            if ((e.getModifiers() & Event.CTRL_MASK) != 0) {
                cut(dm);
            }

            break;
        }

        case KeyEvent.VK_C: {
            if ((e.getModifiers() & Event.CTRL_MASK) != 0) {
                copy(dm);
            }

            break;
        }

        case KeyEvent.VK_V: {
            if ((e.getModifiers() & Event.CTRL_MASK) != 0) {
                paste(dm);
            }

            break;
        }

        case KeyEvent.VK_Z: {
            if ((e.getModifiers() & Event.CTRL_MASK) != 0) {
                undo(dm);
            }

            break;
        }

        case KeyEvent.VK_Y: {
            if ((e.getModifiers() & Event.CTRL_MASK) != 0) {
                redo(dm);
            }

            break;
        }

        case KeyEvent.VK_DELETE: {
            delete(dm);

            break;
        }

        case KeyEvent.VK_A: {
            if ((e.getModifiers() & Event.CTRL_MASK) != 0) {
                selectAll(dm);
            }

            break;
        } // CASE

        } // SWITCH
    }

    public void keyTyped(KeyEvent e) {
        // Not used currently
    }

    /**
     * Select-all does not check editability, and any exception from building or running the
     * command just produces a beep.
     */
    protected void selectAll(Diagram dm) {
        SelectAllCmd cmd;

        try {
            cmd = new SelectAllCmd(DiagramExtras.getWrapper(dm).getCanvas());
            DiagramExtras.getWrapper(dm).doCommand(cmd);
        } catch (Exception ex) {
            Toolkit.getDefaultToolkit().beep();
        } // catch
    }

    /**
     * Cut, copy and paste run only on an editable diagram, do nothing on a non-editable one, and
     * turn any exception into a beep.
     */
    protected void cut(Diagram dm) {
        if (DiagramExtras.getWrapper(dm).isEditable()) {
            try {
                XmlExtras.cutToClipboard(dm);
            } catch (Exception ex) {
                Toolkit.getDefaultToolkit().beep();
            } // catch
        }
    }

    protected void copy(Diagram dm) {
        if (DiagramExtras.getWrapper(dm).isEditable()) {
            try {
                XmlExtras.copyToClipboard(dm);
            } catch (Exception ex) {
                Toolkit.getDefaultToolkit().beep();
            } // catch
        }
    }

    protected void paste(Diagram dm) {
        if (DiagramExtras.getWrapper(dm).isEditable()) {
            try {
                XmlExtras.pasteFromClipboard(dm);
            } catch (Exception ex) {
                Toolkit.getDefaultToolkit().beep();
            } // catch
        }
    }

    /**
     * Beeps instead of deleting when the diagram is not editable or nothing is selected; otherwise
     * deletion runs as a command through the wrapper.
     */
    protected void delete(Diagram dm) {
        DeleteCmd cmd;

        if ((!DiagramExtras.getWrapper(dm).isEditable())
                || (getSelectionManager().getSelections().length <= 0)) {

            Toolkit.getDefaultToolkit().beep();
        } else {
            cmd = new DeleteCmd(m_Canvas);
            DiagramExtras.getWrapper(dm).doCommand(cmd);
        } // else
    }

    /**
     * Undo and redo do nothing on a non-editable diagram and beep when the command manager has
     * nothing to undo or redo.
     */
    protected void undo(Diagram dm) {
        CommandManager cm;

        if (DiagramExtras.getWrapper(dm).isEditable()) {
            cm = getCommandManager();

            if (cm.canUndo()) {
                cm.undo();
            } else {
                Toolkit.getDefaultToolkit().beep();
            } // else
        }
    }

    protected void redo(Diagram dm) {
        CommandManager cm;

        if (DiagramExtras.getWrapper(dm).isEditable()) {
            cm = getCommandManager();

            if (cm.canRedo()) {
                cm.redo();
            } else {
                Toolkit.getDefaultToolkit().beep();
            } // else
        }
    }

    protected SelectionManager getSelectionManager() {
        return m_Canvas.getSelectionManager();
    }

    /**
     * The command manager is looked up through the canvas's current diagram on each call, so it
     * follows the canvas when another diagram is shown.
     */
    protected CommandManager getCommandManager() {
        return DiagramExtras.getWrapper(m_Canvas.getDiagram()).getCommandManager();
    }
}
