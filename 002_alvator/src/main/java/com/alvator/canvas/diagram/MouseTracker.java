/*
 * Base for rubber-band tools. A left-button press records the down and current points and opens an
 * XOR-mode Graphics2D on the event's component. Each drag erases the old feedback by drawing
 * again, updates the current point and draws anew. The release erases the last feedback and
 * disposes the graphics. Subclasses implement draw() from m_DownPoint and m_CurrentPoint.
 */
package com.alvator.canvas.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public abstract class MouseTracker extends MouseTool {  //-------------------------------
  // MouseMotionListener
  //-------------------------------
  public void mouseMoved(MouseEvent event) {
  }

  public void mouseDragged(MouseEvent event) {
    if (m_Graphics != null) {
      draw();
      // changed shape end
      Point tmp = event.getPoint();
      setCurrentPoint(new Point(tmp.x, tmp.y));
      draw();
    }
  }

  //-------------------------------
  // MouseListener
  //-------------------------------
  public void mousePressed(MouseEvent event) {
    // The null check ignores a second press while tracking is active, so only one graphics context
    // is open at a time.
    if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && m_Graphics == null) {
      Point tmp = event.getPoint();
      Point start = new Point(tmp.x, tmp.y);
      setDownPoint(start);
      setCurrentPoint(start);

      m_Graphics = (Graphics2D)event.getComponent().getGraphics();
      m_Graphics.setColor(Color.black);
      m_Graphics.setXORMode(Color.white);
    }
  }

  public void mouseReleased(MouseEvent event) {
    if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
      if (m_Graphics != null) {
        draw();
        m_Graphics.dispose();
        m_Graphics = null;
      }
      // This runs outside the graphics check, so a left release updates the current point even
      // when no tracking was started.
      Point tmp = event.getPoint();
      setCurrentPoint(new Point(tmp.x, tmp.y));
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  protected void setDownPoint(Point point) {
    m_DownPoint = point;
  }

  protected void setCurrentPoint(Point point) {
    m_CurrentPoint = point;
  }

  protected Point m_DownPoint;
  protected Point m_CurrentPoint;
  protected Graphics2D m_Graphics;
  protected static final Stroke THIN_STROKE = new BasicStroke(0.0f);

  /**
   * Draw the tracking feedback; drawing happens in XOR mode, so a second call erases it.
   */
  protected abstract void draw();
}
