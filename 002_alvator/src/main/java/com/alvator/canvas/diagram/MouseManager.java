/*
 * Registers itself as mouse and motion listener on a component and forwards each event to one
 * current MouseTool, after rescaling the event point by the zoom percent. Presses, releases and
 * clicks from the middle button are dropped, while moves, drags, enters and exits are forwarded
 * for any button. Changing the tool deregisters the old one before registering the new one on the
 * component. deregister() detaches the tool and both listeners and nulls the component.
 */
package com.alvator.canvas.diagram;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Listens for mouse events on a component and forwards them, adjusted for the
 * zoom level, to the current MouseTool.
 */
public class MouseManager implements MouseListener, MouseMotionListener {
  public MouseManager(Component component) {
    m_Component = component;
    m_Component.addMouseListener(this);
    m_Component.addMouseMotionListener(this);
  }

  public void deregister() {
    if (m_CurrentTool != null) m_CurrentTool.deregister();
    m_Component.removeMouseListener(this);
    m_Component.removeMouseMotionListener(this);
    m_Component = null;
  }

  public void setZoomPercent(int zoomPercent) {
    m_ZoomPercent = zoomPercent;
  }
  
  public MouseTool getCurrentTool() {
    return m_CurrentTool;
  }

  public void setCurrentTool(MouseTool mouseTool) {
    if (m_CurrentTool != null) m_CurrentTool.deregister();

    m_CurrentTool = mouseTool;
    // After deregister() the component is null, so a tool set later is stored but never
    // registered.
    if (m_CurrentTool != null && m_Component != null) m_CurrentTool.register(m_Component);
  }

  //--------------------------------------------------------------------------------------
  // MouseListener
  //--------------------------------------------------------------------------------------
  public void mouseEntered(MouseEvent e) {
    if (m_CurrentTool != null) m_CurrentTool.mouseEntered(transform(e));
  }
  
  public void mouseExited(MouseEvent e) {
    if (m_CurrentTool != null) m_CurrentTool.mouseExited(transform(e));
  }
  
  public void mousePressed(MouseEvent e) {
    // Focus is requested on every press, middle button included, before checking for a tool, so
    // the component gets keyboard focus even when no tool is set.
    e.getComponent().requestFocus();
    if (m_CurrentTool != null && !isButton2(e)) m_CurrentTool.mousePressed(transform(e));
  }

  public void mouseReleased(MouseEvent e) {
    if (m_CurrentTool != null && !isButton2(e)) m_CurrentTool.mouseReleased(transform(e));
  }

  public void mouseClicked(MouseEvent e) {
    if (m_CurrentTool != null && !isButton2(e)) m_CurrentTool.mouseClicked(transform(e));
  }

  public boolean isButton2(MouseEvent e) {
    return e.getButton() == MouseEvent.BUTTON2;
  }
  //--------------------------------------------------------------------------------------
  // MouseMotionListener
  //--------------------------------------------------------------------------------------
  public void mouseMoved(MouseEvent e) {
    if (m_CurrentTool != null) m_CurrentTool.mouseMoved(transform(e));
  }

  public void mouseDragged(MouseEvent e) {
    if (m_CurrentTool != null) m_CurrentTool.mouseDragged(transform(e));
  }
  //--------------------------------------------------------------------------------------
    
  /**
   * Translate the MouseEvent in place to take into account the zoom percentage
   * applied to the canvas.
   */
  protected MouseEvent transform(MouseEvent e) {
    // The event is changed in place, so anything else holding this MouseEvent sees the shifted
    // point.
    if (m_ZoomPercent != 100) {
      Point p = (Point)e.getPoint().clone();
      Point p2 = (Point)e.getPoint().clone();
      // Compound assignment truncates back to int. At zoom 200, a point at (300,100) becomes
      // (150,50) and the event is translated by (-150,-50). At zoom 300, an x of 100 becomes 33.
      p.x *= (100.0 / m_ZoomPercent);
      p.y *= (100.0 / m_ZoomPercent);
      e.translatePoint(p.x - p2.x, p.y - p2.y);
    }
    return e;
  }
//--------------------------------------------------------------------------------------
// @members
//--------------------------------------------------------------------------------------
  private int m_ZoomPercent = 100; 
  /**
   * While this is null, every event is ignored.
   */
  private MouseTool m_CurrentTool;
  private Component m_Component;
}
