/*
 * Base shape for visible report elements: it draws the element by handing its model to a renderer
 * chosen when the model is set, clipped to the shape's rectangle. It also supplies the inner
 * content rectangle, which is the shape's rectangle minus the enabled borders and the padding;
 * subclasses such as tables lay out their children inside it. Double-clicking opens the property
 * dialog, in read-only mode when the report's security settings require it.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.UiRenderer;
import com.alvator.erd.reportdesigner.component.ComponentRegistry;
import com.alvator.erd.reportdesigner.renderer.RenderContext;
import com.alvator.erd.reportdesigner.tool.UiElementBeanFactory;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;

public class UiElementShape extends UiModelElementShape {
  public void setModel(RawModelElement rme) {
    assert(rme != null);
    super.setModel(rme);
    // The renderer is looked up once for each model; if none is found, draw paints only what the
    // superclass draws.
    m_Renderer = UiRenderer.getRendererFor(m_Model);
  }

  public void draw(Graphics2D g2d) {
    super.draw(g2d);

    Rectangle r = new Rectangle();
    getRect(r);

    // The previous clip bounds are saved so the renderer's clipping does not leak into later
    // painting.
    Rectangle oldClip = g2d.getClipBounds();
    g2d.clip(r);

    Chunk chunk = getChunk();
    RenderContext ctx = new RenderContext(g2d, getReport(), chunk);
    if (m_Renderer != null)
      m_Renderer.draw(ctx, (RawElement) m_Model);

    g2d.setClip(oldClip);
  }

  public String getName() {
    return ((RawElement)m_Model).getName();
  }

  public void setName(String name) {
    ((RawElement)m_Model).setName(name);
  }

  public void doDoubleClick(Point where) {
    boolean readOnly = (getReport().getSecurity().isReadOnly());
    UiElementBeanFactory.showPropertyDialog(m_Model, readOnly);
  }

  public Icon getIcon() {
    return ComponentRegistry.getIcon(m_Model);
  }

  /**
   * Border width counts as 0 when the style is "None", and only on the sides where a border is
   * enabled. For example, a 100x50 rectangle at the origin with border 2 and padding 3 on all
   * sides gives x=5, y=5, width 90, height 40. Width and height never go below 0 when the insets
   * exceed the size. For models that are not RawElements, the full rectangle is returned.
   */
  public Rectangle getChildRect() {
    Rectangle r = new Rectangle();
    getRect(r);

    if (m_Model instanceof RawElement) {
      RawElement e = (RawElement) m_Model;

      int borderWidth = e.getBorderWidth();
      if ("None".equals(e.getBorderStyle()))
        borderWidth = 0;

      int x1 = r.x + r.width;
      int y1 = r.y + r.height;

      if (e.isBorderLeft())
        r.x += borderWidth;
      r.x += e.getPaddingLeft();

      if (e.isBorderTop())
        r.y += borderWidth;
      r.y += e.getPaddingTop();

      if (e.isBorderRight())
        x1 -= borderWidth;
      x1 -= e.getPaddingRight();

      if (e.isBorderBottom())
        y1 -= borderWidth;
      y1 -= e.getPaddingBottom();

      r.width = Math.max(0, x1 - r.x);
      r.height = Math.max(0, y1 - r.y);
    }
    return r;
  }

  /**
   * The model's resource provider is the report, which supplies the security settings and the
   * render context.
   */
  protected RawReport getReport() {
    return m_Model.getResourceProvider();
  }

  protected UiRenderer m_Renderer;
}
