/*
 * Lays out a table element as three stacked sections: the header is pinned to the top of the
 * content area, the footer to the bottom, and the body takes the height left between them. setRect
 * enforces a minimum size that fits the borders, padding, header and footer, then places the
 * sections again. Two extra size handles let the user drag the header/body and body/footer
 * boundaries. Those drags are limited so each section keeps room for its own children, and the
 * body keeps at least a fixed minimum height. draw calls setRect before painting, so the layout is
 * refreshed on every paint.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Table;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Iterator;
import java.util.List;

public class TableShape extends UiElementShape {
  /**
   * Typed reference to the same model, kept so the header, body and footer can be read without
   * casting each time.
   */
  protected Table m_TableModel;

  public void setModel(RawModelElement rme) {
    m_TableModel = (Table) rme;
    super.setModel(rme);
  }

  public void getChildRect(Rectangle r) {
    getRect(r);
  }

  /**
   * Adds up the heights of the body, header and footer, treating a missing header or footer as 0.
   * It only ever grows the table, then lays the sections out again, and it never shrinks the
   * table.
   */
  public void sizeToFitChildren() {
    TableSectionShape header = getHeaderShape();
    TableSectionShape body = getBodyShape();
    TableSectionShape footer = getFooterShape();

    Rectangle r = new Rectangle();
    body.getRect(r);
    int h = r.height;

    if (header != null) {
      header.getRect(r);
      h += r.height;
    }
    if (footer != null) {
      footer.getRect(r);
      h += r.height;
    }

    if (h > m_Model.getHeight()) {
      m_Model.setHeight(h);
      layoutSections();
    }
  }

  /**
   * The minimum height is the top and bottom insets plus the header and footer heights, and the
   * minimum width is the left and right insets. A border counts only on the sides where it is
   * enabled, and counts as 0 when the style is "None". For example, padding 3 and border 2 top and
   * bottom, with a header and footer of 20 each, give sz = 50, so a requested height of 30 becomes
   * 50. Because of this minimum, the body's height in layoutSections does not go negative. The
   * caller's rect is modified in place.
   */
  public void setRect(Rectangle rect) {
    Table table = (Table) m_Model;
    int borderWidth = table.getBorderWidth();
    if ("None".equals(table.getBorderStyle()))
      borderWidth = 0;
    int top = table.getPaddingTop() +
        (table.isBorderTop() ? borderWidth : 0);
    int bottom = table.getPaddingBottom() +
        (table.isBorderBottom() ? borderWidth : 0);
    int left = table.getPaddingLeft() +
        (table.isBorderLeft() ? borderWidth : 0);
    int right = table.getPaddingRight() +
        (table.isBorderRight() ? borderWidth : 0);

    int sz = top + table.getHeader().getHeight() +
        table.getFooter().getHeight() +
        bottom;
    int hz = left + right;

    if (rect.width < hz)
      rect.width = hz;
    if (rect.height < sz)
      rect.height = sz;

    super.setRect(rect);
    layoutSections();
  }

  /**
   * Content area at y=10 with height 300, header 40 and footer 30: the header is placed at 10, the
   * footer at 280, and the body at y=50 with height 230.
   */
  protected void layoutSections() {
    Rectangle r = getChildRect();
    Rectangle hr = new Rectangle();

    int y = r.y;
    int h = r.height;

    TableSectionShape header = getHeaderShape();
    hr.x = r.x;
    hr.y = r.y;
    hr.width = r.width;
    hr.height = m_TableModel.getHeader().getHeight();
    header.setRect(hr);
    y +=  hr.height;
    h -= hr.height;

    TableSectionShape footer = getFooterShape();
    hr.x = r.x;
    hr.width = r.width;
    hr.height = m_TableModel.getFooter().getHeight();
    hr.y = r.y + r.height - hr.height;
    footer.setRect(hr);

    hr.y = r.y + r.height - hr.height;
    footer.setRect(hr);
    h -= hr.height;

    TableSectionShape body = getBodyShape();
    hr.x = r.x;
    hr.y = y;
    hr.width = r.width;
    hr.height = h;
    body.setRect(hr);
  }

  /**
   * Re-applying the current rectangle reruns the minimum-size check and the section layout before
   * painting. Children are then clipped to the table's bounds, and the previous clip is restored
   * afterwards.
   */
  public void draw(Graphics2D g2d) {
    Rectangle r = getRect();
    setRect(r);

    super.draw(g2d);

    Shape oldClip = g2d.getClip();
    g2d.clip(r);

    Table table = (Table) m_Model;
    Iterator i = table.getRawElementIterator();
    while(i.hasNext()) {
      RawModelElement rme = (RawModelElement) i.next();
      AbstractShape shape = (AbstractShape) rme.getShape();
      shape.draw(g2d);
    }
    g2d.setClip(oldClip);
  }

  /**
   * The two section handles are added before the superclass handles.
   */
  protected void buildHandles(List<Handle> v) {
    v.add(new SizeHandle(this, HEADER_HEIGHT_HANDLE,
        Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)));
    v.add(new SizeHandle(this, FOOTER_HEIGHT_HANDLE,
        Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)));
    super.buildHandles(v);
  }

  /**
   * Both section handles sit X_OFFSET to the right of the left edge plus the border width. The
   * header handle sits at the header/body boundary, and the footer handle at the body/footer
   * boundary.
   */
  protected void getHandlePos(int hndl, Point p) {
    switch(hndl) {
      case HEADER_HEIGHT_HANDLE:
        int borderWidth = m_TableModel.getBorderWidth();
        if ("None".equals(m_TableModel.getBorderStyle()))
          borderWidth = 0;
        p.x = m_TableModel.getLeft() + borderWidth + X_OFFSET;
        p.y = m_TableModel.getTop();
        if (m_TableModel.isBorderTop())
          p.y += borderWidth;
        p.y += m_TableModel.getPaddingTop();
        p.y += m_TableModel.getHeader().getHeight();
        break;
      case FOOTER_HEIGHT_HANDLE:
        borderWidth = m_TableModel.getBorderWidth();
        if ("None".equals(m_TableModel.getBorderStyle()))
          borderWidth = 0;
        p.x = m_TableModel.getLeft() + borderWidth + X_OFFSET;
        p.y = m_TableModel.getTop();
        p.y += m_TableModel.getHeight();
        if (m_TableModel.isBorderBottom())
          p.y -= borderWidth;
        p.y -= m_TableModel.getPaddingBottom();
        p.y -= m_TableModel.getFooter().getHeight();
        break;
      default:
        super.getHandlePos(hndl, p);
    }
  }

  protected void setHandlePos(int hndl, Point p) {
    // 105 is the smallest height left for the body section
    switch(hndl) {
      // The new header height is first clamped to the range [0, cH]. Growing is further capped so
      // the body keeps room for its own content. For example, with a content height of 400 and a
      // footer of 50, cH is 245. If the body's minimum height is 150, biggestDy = 245 - 150 + 105
      // = 200. Shrinking stops at the header's own minimum height.
      case HEADER_HEIGHT_HANDLE:
        snapToRulers(p, getHRulers(), getVRulers(), true);
        Rectangle r = getChildRect();
        int y = r.y;
        int cH = r.height - m_TableModel.getFooter().getHeight() -
            105;

        int dY = p.y - y;
        if (dY < 0)
          dY = 0;
        if (dY > cH)
          dY = cH;

        if (m_TableModel.getHeader().getHeight() < dY) {
          int biggestDy = cH - Math.max(105,
              getBodyShape().getMinHeight()) +
              105;
          if (dY > biggestDy)
            dY = biggestDy;
        } else {
          int minDy = getHeaderShape().getMinHeight();
          if (dY < minDy)
            dY = minDy;
        }

        m_TableModel.getHeader().setHeight(dY);
        getHeaderShape().sizeToFitChildren();
        getBodyShape().sizeToFitChildren();
        layoutSections();
        break;
      // The drag point is kept between the body's lowest allowed top and the bottom of the content
      // area. The footer height is the distance from that point to the bottom, capped and floored
      // the same way as for the header.
      case FOOTER_HEIGHT_HANDLE:
        snapToRulers(p, getHRulers(), getVRulers(), true);

        r = getChildRect();
        int bodyTop = r.y + m_TableModel.getHeader().getHeight() +
            105;
        int bodyBottom = r.y + r.height;

        if (p.y < bodyTop)
          p.y = bodyTop;
        if (p.y > bodyBottom)
          p.y = bodyBottom;

        dY = bodyBottom - p.y;

        if (m_TableModel.getFooter().getHeight() < dY) {
          int biggestDy = (bodyBottom - bodyTop) - Math.max(105,
              getBodyShape().getMinHeight()) +
              105;
          if (dY > biggestDy)
            dY = biggestDy;
        } else {
          int minDy = getFooterShape().getMinHeight();
          if (dY < minDy)
            dY = minDy;
        }

        m_TableModel.getFooter().setHeight(dY);
        getFooterShape().sizeToFitChildren();
        getBodyShape().sizeToFitChildren();
        layoutSections();
        break;
      default:
        super.setHandlePos(hndl, p);
    }
  }

  protected TableSectionShape getHeaderShape() {
    return (TableSectionShape)m_TableModel.getHeader().getShape();
  }

  protected TableSectionShape getBodyShape() {
    return (TableSectionShape)m_TableModel.getBody().getShape();
  }

  protected TableSectionShape getFooterShape() {
    return (TableSectionShape)m_TableModel.getFooter().getShape();
  }

  /**
   * Handle ids that getHandlePos and setHandlePos process here; any other id is passed to the
   * superclass.
   */
  private static final int HEADER_HEIGHT_HANDLE = 10;
  private static final int FOOTER_HEIGHT_HANDLE = 11;
  private static final int X_OFFSET = 160;
}
