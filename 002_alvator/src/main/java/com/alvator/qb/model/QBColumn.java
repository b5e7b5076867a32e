/*
 * Holds one table column's query-builder state: its name, an integer type code and a set of data
 * attributes, plus per-query settings for selection, alias, sort, where, aggregate and having. The
 * owning table supplies the first half of the full name, and columns compare by that full name.
 * Primary-key status comes only from whether a PrimaryKey attribute is present. toXML and fromXML
 * round-trip all of this through a "column" element, with the attributes nested as child elements.
 */
package com.alvator.qb.model;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataAttribute;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.attributes.PrimaryKey;
import org.jdom.Element;

import java.util.List;

public class QBColumn implements Comparable<QBColumn> {
  /**
   * The table is stored first because getFullName, and therefore compareTo and QBLink.create, read
   * its name; a null table makes those calls throw NullPointerException.
   */
  public QBColumn(QBTable table) {
    setTable(table);
    m_Attributes = new DataAttributes();
  }

  public QBColumn(QBTable table, String name, int type) {
    this(table);

    setName(name);
    setType(type);
    m_Attributes = new DataAttributes();
  }

  public QBColumn(QBTable table, Element element) {
    this(table);

    m_Attributes = new DataAttributes();
    // fromXML adds the XML attributes to the freshly created empty set, so nothing from an earlier
    // state is mixed in.
    fromXML(element);
  }

  public void addAttribute(DataAttribute attr) {
    m_Attributes.addAttribute(attr);
  }

  public void removeAttribute(DataAttribute attr) {
    m_Attributes.removeAttribute(attr);
  }

  public DataAttributes getAttributes() {
    return m_Attributes;
  }

  /**
   * QBLink.create uses this test to decide which column goes first in a link.
   */
  public boolean isPrimaryKey() {
    return getAttributes().getAttribute(PrimaryKey.class) != null;
  }

  /**
   * The comparison is on the full name string, so "orders.id" against "orders.name" is negative
   * because 'i' sorts before 'n'. Two columns with equal table and column names compare as 0, and
   * QBLink.create then returns null for them.
   */
  public int compareTo(QBColumn column) {
    return this.getFullName().compareTo(column.getFullName());
  }

  public String toString() {
    return m_Name;
  }

  public QBTable getTable() {
    return m_Table;
  }

  public void setTable(QBTable table) {
    m_Table = table;
  }

  public String getName() {
    return m_Name;
  }

  public void setName(String name) {
    m_Name = name;
  }

  public String getFullName() {
    // For table "orders" and column "id", this yields "orders.id".
    return m_Table.getName() + "." + getName();
  }

  public int getType() {
    return m_Type;
  }

  public void setType(int type) {
    m_Type = type;
  }

  public boolean isSelected() {
    return m_IsSelected;
  }

  public void setSelected(boolean value) {
    m_IsSelected = value;
  }

  public String getColumnAlias() {
    return m_ColumnAlias;
  }

  public void setColumnAlias(String alias) {
    this.m_ColumnAlias = alias;
  }

  /**
   * Holds one of the SORT_ constants; a new column starts at SORT_NONE.
   */
  public int getSort() {
    return m_Sort;
  }

  public void setSort(int m_Sort) {
    this.m_Sort = m_Sort;
  }

  public String getWhere() {
    return m_Where;
  }

  public void setWhere(String where) {
    this.m_Where = where;
  }

  public String getAggregate() {
    return m_Aggregate;
  }

  public void setAggregate(String agg) {
    m_Aggregate = agg;
  }

  public String getHaving() {
    return m_Having;
  }

  public void setHaving(String having) {
    this.m_Having = having;
  }

  public Element toXML() {
    Element element = new Element("column");

    // Name, type, isSelected and sort are always written; alias, where, aggregate and having are
    // written only when non-null, so fromXML reads them back as null.
    element.setAttribute("name", m_Name);
    element.setAttribute("type", String.valueOf(m_Type));
    for (DataAttribute attr : m_Attributes.getAttributes()) {
      element.addContent(attr.getElement());
    }

    element.setAttribute("isSelected", m_IsSelected ? "true" : "false");
    if (m_ColumnAlias != null) {
      element.setAttribute("alias", m_ColumnAlias);
    }

    element.setAttribute("sort", String.valueOf(m_Sort));

    if (m_Where != null) {
      element.setAttribute("where", m_Where);
    }

    if (m_Aggregate != null) {
      element.setAttribute("aggregate", m_Aggregate);
    }

    if (m_Having != null) {
      element.setAttribute("having", m_Having);
    }
    return element;
  }

  public void fromXML(Element element) {
    m_Name = element.getAttributeValue("name");
    // Integer.parseInt throws NumberFormatException when "type" is missing or not numeric; the
    // same holds for "sort" below.
    m_Type = Integer.parseInt(element.getAttributeValue("type"));

    // Only "attribute" children in the Data2Constants.NS_DATASOURCE namespace are read, and any
    // child for which newDataAttribute returns null is skipped.
    List<Element> children = element.getChildren("attribute", Data2Constants.NS_DATASOURCE);
    for (Element child : children) {
      DataAttribute attr = DataAttribute.newDataAttribute(child);
      if (attr != null) {
        m_Attributes.addAttribute(attr);
      }
    }

    // Any value other than exactly "true", including a missing attribute, leaves the column
    // unselected.
    m_IsSelected = "true".equals(element.getAttributeValue("isSelected"));
    m_ColumnAlias = element.getAttributeValue("alias");
    m_Sort = Integer.parseInt(element.getAttributeValue("sort"));
    m_Where = element.getAttributeValue("where");
    m_Aggregate = element.getAttributeValue("aggregate");
    m_Having = element.getAttributeValue("having");
  }

  // ---------------------------------------------------------------------------
  // Attributes
  // ---------------------------------------------------------------------------
  private QBTable m_Table;
  private String m_Name;
  private int m_Type;
  private DataAttributes m_Attributes;

  private boolean m_IsSelected;

  private String m_ColumnAlias;
  private int m_Sort = SORT_NONE;
  private String m_Where;
  private String m_Aggregate;
  private String m_Having;

  // ---------------------------------------------------------------------------
  // Class constants
  // ---------------------------------------------------------------------------
  public static final int SORT_NONE = 0;
  public static final int SORT_ASCENDING = 1;
  public static final int SORT_DESCENDING = 2;
}
