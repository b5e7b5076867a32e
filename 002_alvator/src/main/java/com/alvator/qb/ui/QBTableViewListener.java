/*
 * Relays events from table views to the desktop and the model. Any move, resize, show or hide of a
 * table view repaints the whole desktop, so link lines follow the tables. columnChanged copies a
 * column's selected flag into the model. Closing a table's internal frame deselects the table in
 * the model, and QBView answers that by removing the view.
 */
package com.alvator.qb.ui;

import com.alvator.qb.model.QBColumn;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

class QBTableViewListener implements ComponentListener, InternalFrameListener {

  public QBTableViewListener(QBView view) {
    m_View = view;
  }

  public void componentResized(ComponentEvent e) {
    m_View.repaint(( QBTableView )e.getSource());
  }

  public void componentMoved(ComponentEvent e) {
    QBTableView view = ( QBTableView )e.getSource();
    m_View.repaint(view);
  }

  public void componentShown(ComponentEvent e) {
    m_View.repaint(( QBTableView )e.getSource());
  }

  public void componentHidden(ComponentEvent e) {
    m_View.repaint(( QBTableView )e.getSource());
  }

  public void columnChanged(QBColumn column) {
    if (column.isSelected())
      m_View.getModel().selectColumn(column);
    else
      m_View.getModel().deselectColumn(column);
  }

  public void internalFrameOpened(InternalFrameEvent e) {
  }

  /**
   * The view is not removed here; removal follows when the model reports the deselection back to
   * QBView.
   */
  public void internalFrameClosing(InternalFrameEvent e) {
    QBTableView view = ( QBTableView )e.getSource();
    m_View.getModel().deselectTable(view.getTable());
  }

  public void internalFrameClosed(InternalFrameEvent e) {
  }

  public void internalFrameIconified(InternalFrameEvent e) {
  }

  public void internalFrameDeiconified(InternalFrameEvent e) {
  }

  public void internalFrameActivated(InternalFrameEvent e) {
  }

  public void internalFrameDeactivated(InternalFrameEvent e) {
  }

  private QBView m_View;
}
