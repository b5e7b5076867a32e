/*
 * Lays out the model's selected tables as internal frames on a desktop pane and paints the links
 * between them on its background. Two maps tie each table and each link to its view, so build
 * calls reuse an existing view and removals can find it. The selected-tables and links property
 * events add or remove one view at a time, while setModel rebuilds everything from scratch. A link
 * gets a view only when both of its tables are selected.
 */
package com.alvator.qb.ui;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.qb.model.QBLink;
import com.alvator.qb.model.QBModel;
import com.alvator.qb.model.QBTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JDesktopPane;

class QBView extends JDesktopPane
  implements PropertyChangeListener {

  public QBView(QBFrame frame) {
    m_Frame = frame;
    m_Listener = new QBTableViewListener(this);
    setModel(frame.getModel());
    setLayout(null);
    setBackground(Color.white);
  }

  public QBFrame getFrame() {
    return m_Frame;
  }

  public QBModel getModel() {
    return m_Model;
  }

  public void setModel(QBModel model) {
    // Starts from a 1024 by 1024 canvas; updateSize later enlarges it when tables extend past it.
    setSize(new Dimension(1024, 1024));

    if (m_Model != null)
      m_Model.removePropertyChangeListener(this);

    m_Model = model;

    if (m_Model != null)
      m_Model.addPropertyChangeListener(this);

    removeAll();
    m_Tables = new HashMap();
    m_Links = new HashMap();

    int tables = m_Model.getSelectedTableCount();
    for (int i = 0; i < tables; i++) {
      QBTable table = m_Model.getSelectedTable(i);
      QBTableView view = buildView(table);

      // Only tables without a position memento are placed automatically, each one to the right of
      // the views already added.
      if (table.getPositionMemento() == null) {
        Point point = getNextTableLocation(view);
        view.setLocation(point.x, point.y);
      }

      add(view);
      view.moveToFront();
    }

    // Links are built once the tables are in place, and only links whose two tables are selected
    // get a view.
    buildLinks();
    updateSize();
    repaint();
  }

  public void paintComponent(Graphics g) {
    // Clears to the background colour set in the constructor; the look and feel's desktop
    // painting would cover it.
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    // Links are drawn here, on the desktop background beneath the internal frames. Each icon is
    // repositioned first so it tracks tables that have moved.
    QBLink[] links = m_Model.getLinks();
    for (int i = 0; i < links.length; i++) {
      QBLinkView view = lookupView(links[i]);
      if (view != null) {
        view.positionIcon();
        view.paint(g);
      }
    }
  }

  public void repaint(QBTableView ignored) {
    repaint();
  }

  /**
   * Reporting the current size lets an enclosing layout follow the size set by updateSize.
   */
  public Dimension getPreferredSize() {
    return getSize();
  }

  public QBTableView buildView(QBTable table) {
    QBTableView view = lookupView(table);
    if (view == null) {
      view = new QBTableView(this, table);
      m_Tables.put(table, view);
      view.setTableViewListener(m_Listener);
    }
    return view;
  }

  public QBLinkView buildView(QBLink link) {
    QBLinkView view = lookupView(link);
    if (view == null) {
      view = new QBLinkView(this, link);
      m_Links.put(link, view);
      view.positionIcon();
    }
    return view;
  }

  public void removeView(QBTableView view) {
    QBTable table = view.getTable();
    // Link views are collected first and removed afterwards, because removing a link view takes it
    // out of m_Links while its key set would still be iterated.
    List remove = new ArrayList();

    Iterator keys = m_Links.keySet().iterator();
    while (keys.hasNext()) {
      QBLink link = (QBLink)keys.next();
      if (link.getColumn1().getTable() == table ||
          link.getColumn2().getTable() == table) {
        remove.add(lookupView(link));
      }
    }

    int size = remove.size();
    for (int i = 0; i < size; i++) {
      QBLinkView linkView = (QBLinkView)remove.get(i);
      removeView(linkView);
    }

    m_Tables.remove(table);
    view.dispose();
    view.setTableViewListener(null);
    repaint();
  }

  public void removeView(QBLinkView view) {
    m_Links.remove(view.getLink());
    view.dispose();
    repaint();
  }

  public QBTableView lookupView(QBTable table) {
    return m_Tables.get(table);
  }

  public QBLinkView lookupView(QBLink link) {
    return m_Links.get(link);
  }

  public void propertyChange(PropertyChangeEvent e) {
    // An old value means a table was deselected; otherwise the new value is the table just
    // selected.
    if (e.getPropertyName().equals("selected-tables")) {
      QBTable deselect = ( QBTable )e.getOldValue();
      if (deselect != null) {
        QBTableView view = lookupView(deselect);
        if (view != null) {
          removeView(view);
        }
      }
      else {
        QBTableView view = buildView(( QBTable )e.getNewValue());
        Point point = getNextTableLocation(view);
        view.setLocation(point.x, point.y);
        add(view);
        view.moveToFront();
        try {
          // A vetoed selection is ignored; the frame is still shown.
          view.setSelected(true);
        }
        catch (PropertyVetoException ex) {/*ok*/}
        // Rebuilding links gives views to existing links that join the new table to other shown
        // tables; buildView reuses any view that already exists.
        buildLinks();
        updateSize();
      }
      repaint();
    }
    else if (e.getPropertyName().equals("links")) {
      QBLink delete = ( QBLink )e.getOldValue();
      if (delete != null) {
        QBLinkView view = lookupView(delete);
        if (view != null) {
          removeView(view);
        }
      }
      else {
        QBLink link = ( QBLink )e.getNewValue();
        QBTable t1 = link.getTable1();
        QBTable t2 = link.getTable2();
        // A new link between tables that are not both shown gets no view now; buildLinks creates
        // it later, when the missing table is selected.
        if (t1.isSelected() && t2.isSelected())
          buildView(link);
      }
      repaint();
    }
  }

  /**
   * Places a new view at the top, either in the free space left of all current views or right
   * after them. With one view at x=10 and width 200, the union starts at 10, which is less than 10
   * + width + 40, so the next view goes to x = 10 + 200 + 40 = 250, y = 10.
   */
  protected Point getNextTableLocation(QBTableView view) {
    Dimension size = view.getSize();
    Component[] components = getComponents();
    if (components.length == 0)
      return new Point(XOFFSET, YOFFSET);

    Rectangle bounds = components[0].getBounds();
    for (int i = 1; i < components.length; i++)
      bounds.add(components[i].getBounds());

    if (bounds.x >= XOFFSET + size.width + XGAP) {
      return new Point(XOFFSET, YOFFSET);
    }
    else {
      return new Point(bounds.x + bounds.width + XGAP, YOFFSET);
    }
  }

  protected void updateSize() {
    Dimension size = new Dimension(1024, 1024);
    Component[] components = getComponents();
    
    for (int i = 0; i < components.length; i++) {
      Rectangle bounds = components[i].getBounds();
      // Keeps a 50-pixel margin past the right and bottom edges of the farthest view.
      size.width = Math.max(size.width, bounds.x + bounds.width + 50);
      size.height = Math.max(size.height, bounds.y + bounds.height + 50);
    }

    // Resizes only when some view reaches past the default canvas; the grandparent is then
    // validated so the enclosing container lays out the new size.
    if (size.width != 1024 || size.height != 1024) {
      setSize(size);
      invalidate();
      Component parent = getParent();
      if (parent != null)
        parent.getParent().validate();
      else
        validate();
    }
  }

  private void buildLinks() {
    // Failures while reading links are logged and swallowed, so the tables still appear without
    // their links.
    try {
      QBLink[] links = m_Model.getLinks();
      for (int i = 0; i < links.length; i++) {
        if (links[i] != null) {
          QBTable table1 = links[i].getTable1();
          QBTable table2 = links[i].getTable2();
          if (table1 != null && table2 != null) {
            if (table1.isSelected() && table2.isSelected()) {
              buildView(links[i]);
            }
          }
        }
      }
    }
    catch (Throwable t) {
      ElxLoggerJ.getLogger(QBView.class).warn("Exception throw in buildLinks, I guess your JDBC driver is buggy.", t);
    }
  }

  private QBFrame m_Frame;
  private QBModel m_Model;
  private QBTableViewListener m_Listener;
  private Map<QBTable, QBTableView> m_Tables;
  private Map<QBLink, QBLinkView> m_Links;

  private static final int XOFFSET = 10;
  private static final int YOFFSET = 10;
  private static final int XGAP = 40;
}
