/*
 * Represents a join between two columns, with an integer link type and a join-type string that
 * defaults to "Inner Join". The factory orders the pair so that a primary-key column comes first;
 * otherwise the column with the lesser full name comes first. Both ways of building a link
 * register it with the tables of its columns through addLink, and dispose undoes that
 * registration. In XML each column is stored as its name plus its table's identifier, and reading
 * resolves them against a QBModel.
 */
package com.alvator.qb.model;

import com.alvator.data2.TableIdentifier;
import org.jdom.Element;

public final class QBLink {
  // ---------------------------------------------------------------------------
  // Factory methods
  // ---------------------------------------------------------------------------
  public static QBLink create(int type, QBColumn column1, QBColumn column2) {
    if (column1.isPrimaryKey()) {
      return new QBLink(type, column1, column2);
    }

    if (column2.isPrimaryKey()) {
      return new QBLink(type, column2, column1);
    }

    int delta = column1.compareTo(column2);
    if (delta < 0) {
      return new QBLink(type, column1, column2);
    }

    if (delta > 0) {
      return new QBLink(type, column2, column1);
    }

    return null;
  }

  // ---------------------------------------------------------------------------
  // Constructor
  // ---------------------------------------------------------------------------
  private QBLink(int type, QBColumn column1, QBColumn column2) {
    m_Type = type;
    m_Column1 = column1;
    m_Column2 = column2;

    // Registration with the tables happens here, so every link made by create is attached to its
    // tables at once.
    m_Column1.getTable().addLink(this);
    m_Column2.getTable().addLink(this);
  }

  /**
   * The resulting link may be invalid when a column cannot be resolved; QBModel.fromVersion1
   * checks isValid before keeping it.
   */
  public QBLink(QBModel model, Element element) {
    fromXML(model, element);
  }

  // ---------------------------------------------------------------------------
  // Behaviour
  // ---------------------------------------------------------------------------
  public boolean isValid() {
    return (m_Column1 != null) && (m_Column2 != null);
  }

  public String toString() {
    // Both columns are dereferenced, so calling this on an invalid link throws
    // NullPointerException.
    return getColumn1().getFullName() + "=" + getColumn2().getFullName();
  }

  public int getType() {
    return m_Type;
  }

  public QBColumn getColumn1() {
    return m_Column1;
  }

  public QBColumn getColumn2() {
    return m_Column2;
  }

  public QBTable getTable1() {
    return m_Column1.getTable();
  }

  public QBTable getTable2() {
    return m_Column2.getTable();
  }

  public String getJoinType() {
    return m_JoinType;
  }

  public void setJoinType(String joinType) {
    m_JoinType = joinType;
  }

  public void dispose() {
    // Only detaches the link from its tables; QBModel.removeLink also takes it out of the model's
    // list.
    m_Column1.getTable().removeLink(this);
    m_Column2.getTable().removeLink(this);
  }

  // ---------------------------------------------------------------------------
  // Serialization support
  // ---------------------------------------------------------------------------
  public Element toXML() {
    // Requires a valid link, since both columns and their tables are dereferenced.
    Element element = new Element("link");

    element.setAttribute("type", String.valueOf(m_Type));

    Element child = new Element("column1");
    child.setAttribute("name", m_Column1.getName());
    child.addContent(m_Column1.getTable().getIdentifier().toXML());
    element.addContent(child);

    child = new Element("column2");
    child.setAttribute("name", m_Column2.getName());
    child.addContent(m_Column2.getTable().getIdentifier().toXML());
    element.addContent(child);

    if (m_JoinType != null) {
      element.setAttribute("joinType", m_JoinType);
    }
    return element;
  }

  public void fromXML(QBModel model, Element element) {
    m_Type = Integer.parseInt(element.getAttributeValue("type"));
    // Tables must already be in the model, because resolution goes through
    // model.getTable(TableIdentifier).
    m_Column1 = getColumn(model, element.getChild("column1"));
    m_Column2 = getColumn(model, element.getChild("column2"));
    // Registers the link with both tables only when both columns were resolved.
    if (isValid()) {
      m_Column1.getTable().addLink(this);
      m_Column2.getTable().addLink(this);
    }
    m_JoinType = element.getAttributeValue("joinType");
  }

  private QBColumn getColumn(QBModel model, Element element) {
    // The element must exist and carry an "id" child; getChild returns null for a missing child,
    // and using that null here throws NullPointerException.
    String name = element.getAttributeValue("name");
    QBTable table = model.getTable(new TableIdentifier(element.getChild("id")));

    // Returns null when no table in the model matches the identifier, which leaves the link
    // invalid.
    if (table != null) {
      return table.getColumn(name);
    }

    return null;
  }

  // ---------------------------------------------------------------------------
  // Attributes
  // ---------------------------------------------------------------------------
  private int m_Type;
  private QBColumn m_Column1;
  private QBColumn m_Column2;
  private String m_JoinType = "Inner Join"; // default jointype

  // ---------------------------------------------------------------------------
  // Class constants
  // ---------------------------------------------------------------------------
  public static final int TYPE_INFERRED = 1;
  /**
   * TYPE_INFERRED and TYPE_MANUAL are the values used for m_Type.
   */
  public static final int TYPE_MANUAL = 2;
}
