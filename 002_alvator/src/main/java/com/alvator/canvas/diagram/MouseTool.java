package com.alvator.canvas.diagram;

import com.alvator.canvas.toolbox.IToolbox;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Abstract base class for all tools.
 */
public abstract class MouseTool implements MouseMotionListener, MouseListener {

  /**
   * Attach the tool to the given component.
   */
  public void register(Component component) {
    // This only records the component; no listeners are added to it here.
    m_Component = component;
  }

  /**
   * Detach the tool from its component.
   */
  public void deregister() {
    m_Component = null;
  }

  /**
   * Set the toolbox on which the tool is selected.
   */
  public void setToolbox(IToolbox toolbox) {
    m_Toolbox = toolbox;
  }

  protected Component m_Component;    // component to use for MouseListeners
  protected IToolbox m_Toolbox;       // toolbox on which the tool is selected.
}
