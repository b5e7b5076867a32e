/*
 * Represents the header, body or footer band inside a table in the report designer, drawn as a
 * holder for the elements it contains. Its model is a TableSection whose elements each carry their
 * own shape. When the section's rectangle changes, those child shapes are moved by the same
 * offset, and any fill children are then stretched over the section. The owning table asks it for
 * the lowest point its non-fill children reach, and uses that as the smallest height the band may
 * shrink to.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.tool.PasteAction;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.TableSection;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Icon;

public class TableSectionShape extends UiModelElementShape {
  public boolean isInteractive() {
    return false;
  }

  /**
   * The display name depends on the model's tag name, and any tag other than the three table
   * sections yields an empty string.
   */
  public String getName() {
    String tagName = getModel().getTagName();
    if ("table-header".equals(tagName))
      return I18N.ERD.getString("Shape.TableHeader");
    else if ("table-body".equals(tagName))
      return I18N.ERD.getString("Shape.TableBody");
    else if ("table-footer".equals(tagName))
      return I18N.ERD.getString("Shape.TableFooter");
    return "";
  }

  /**
   * Uses the same tag mapping as getName, returning null for any other tag.
   */
  public Icon getIcon() {
    String tagName = getModel().getTagName();
    if ("table-header".equals(tagName))
      return HEADER_ICON;
    else if ("table-body".equals(tagName))
      return BODY_ICON;
    else if ("table-footer".equals(tagName))
      return FOOTER_ICON;
    return null;
  }

  public boolean isHolder() {
    return true;
  }

  /**
   * Moves every child that has a shape by the same offset so the children keep their place
   * relative to the section; children without a shape are skipped.
   */
  protected void shiftChildren(int dx, int dy) {
    TableSection section = (TableSection) m_Model;
    Iterator i = section.getRawElementIterator();
    if (i.hasNext()) {
      Rectangle r = new Rectangle();
      while(i.hasNext()) {
        RawModelElement rme = (RawModelElement) i.next();
        AbstractShape shape = (AbstractShape) rme.getShape();
        if (shape != null) {
          shape.getRect(r);
          r.x += dx;
          r.y += dy;
          shape.setRect(r);
        }
      }
    }
  }

  public void getChildRect(Rectangle r) {
    getRect(r);
  }

  public Action[] getPopupActions(Point where) {
    Action[] a = new Action[] {
      new PasteAction((ChunkPanel) getChunk().getChunkPanel())
    };
    return a;
  }

  public void sizeToFitChildren() { }
  /**
   * The old position is read before the model is updated, because the shift is the difference
   * between the two. For example, a move from x=10 to x=30 shifts each child right by 20. Fill
   * children are resized afterwards, so they end up covering the new area rather than just being
   * shifted.
   */
  public void setRect(Rectangle r) {
    Rectangle oldRect = new Rectangle();
    getRect(oldRect);
    m_Model.setLeft(r.x);
    m_Model.setTop(r.y);
    m_Model.setWidth(r.width);
    m_Model.setHeight(r.height);
    shiftChildren(r.x - oldRect.x, r.y - oldRect.y);
    sizeFillChildren();
  }

  public void draw(Graphics2D g2d) {
    super.draw(g2d);

    TableSection section = (TableSection) m_Model;
    Iterator i = section.getRawElementIterator();
    while(i.hasNext()) {
      RawModelElement rme = (RawModelElement) i.next();
      AbstractShape shape = (AbstractShape) rme.getShape();
      shape.draw(g2d);
    }
  }

  /**
   * Returns the distance from the section top to the lowest bottom edge of any non-fill child, or
   * 0 when there are none. For example, with top 100 and a child at y=110 with height 30, the
   * result is 40. Since yy starts at the top, the result is never negative.
   */
  protected int getMinHeight() {
    int yy = m_Model.getTop();
    Rectangle r = new Rectangle();
    TableSection section = (TableSection) m_Model;
    Iterator i = section.getRawElementIterator();
    while(i.hasNext()) {
      RawModelElement rme = (RawModelElement) i.next();
      if (!(rme.isFill())) {
        AbstractShape shape = (AbstractShape) rme.getShape();
        shape.getRect(r);
        yy = Math.max(yy, r.y + r.height);
      }
    }
    return yy - m_Model.getTop();
  }

  /**
   * Every child whose shape reports fill is given the section's child rectangle, so it tracks the
   * section's size.
   */
  protected void sizeFillChildren() {
    Rectangle r = getChildRect();
    TableSection section = (TableSection) m_Model;
    Iterator i = section.getRawElementIterator();
    while(i.hasNext()) {
      RawModelElement rme = (RawModelElement) i.next();
      AbstractShape shape = (AbstractShape) rme.getShape();
      if (shape.isFill()) {
        shape.setRect(r);
      }
    }
  }

  /**
   * A handle is locked when the superclass locks it or when its id is below 5.
   */
  public boolean isHandleLocked(int hndl) {
    boolean locked = super.isHandleLocked(hndl);
    if (!locked)
      return hndl < 5;
    return locked;
  }

  private Icon HEADER_ICON = ERDIcons.TABLE_HEADER;
  private Icon BODY_ICON = ERDIcons.TABLE_BODY;
  private Icon FOOTER_ICON = ERDIcons.TABLE_FOOTER;
}
