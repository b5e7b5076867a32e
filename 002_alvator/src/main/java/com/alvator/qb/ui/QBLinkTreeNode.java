/*
 * Wraps a model link as a renderable list item, named by the link's toString and shown with the
 * shared left-right link icon.
 */
package com.alvator.qb.ui;

import com.alvator.qb.model.QBLink;
import com.alvator.ui.IRenderable;

import javax.swing.Icon;

public class QBLinkTreeNode
  implements IRenderable {

  public QBLinkTreeNode(QBLink link) {
    m_Link = link;
  }

  public String getName() {
    return m_Link.toString();
  }

  public Icon getIcon() {
    return QBLinkView.LEFT_RIGHT();
  }

  public QBLink getLink() {
    return m_Link;
  }

  private QBLink m_Link;
}
