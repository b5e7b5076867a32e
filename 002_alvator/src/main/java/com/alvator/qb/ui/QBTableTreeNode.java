/*
 * Wraps a model table as a renderable combo or list item, named after the table and shown with a
 * single table icon loaded once when the class initialises.
 */
package com.alvator.qb.ui;

import com.alvator.i18n.I18NUtil;
import com.alvator.qb.I18N;
import com.alvator.qb.model.QBTable;
import com.alvator.ui.IRenderable;

import javax.swing.Icon;

class QBTableTreeNode
  implements IRenderable {

  public QBTableTreeNode(QBTable table) {
    m_Table = table;
  }

  public String getName() {
    return m_Table.getName();
  }

  public Icon getIcon() {
    return ICON;
  }

  public QBTable getTable() {
    return m_Table;
  }

  private QBTable m_Table;

  private static final Icon ICON = I18NUtil.getIcon(I18N.QueryBuilder(), "Table");
}
