/*
 * Central query-builder state: a sorted set of tables, the links between their columns, lists of
 * selected tables and columns, selected schema names, and query options such as distinct,
 * views-only, default schema and quote string. Most mutators fire PropertyChange events keyed
 * "tables", "links", "selected-columns", "selected-tables" and others, so listeners can follow
 * changes. toXML writes the query options, the selected tables, every link and the schema list.
 * fromVersion1 reads tables before links and then rebuilds the selection lists from the selected
 * flags stored on each table and column. getDriverKey reads the data-source class name from the
 * connection pool named by the connector.
 */
package com.alvator.qb.model;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.TableIdentifier;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import org.jdom.Element;
import com.alvator.qb.jdbc.SchemaExtractor3;
import com.alvator.remote.ConnectionPool;
import com.alvator.remote.HikariPool;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class QBModel {
  // ---------------------------------------------------------------------------
  // Constructor
  // ---------------------------------------------------------------------------
  public QBModel() {
    m_PropertyChangeSupport = new PropertyChangeSupport(this);
    m_Extractor = new SchemaExtractor3(this);
  }

  /**
   * The connector and PropertyChangeSupport are set before fromXML runs, so the extractor already
   * has its connector while the model is being loaded.
   */
  public QBModel(JDBCConnector.Pool connector, Element element) {
    setJDBCConnector(connector);
    m_PropertyChangeSupport = new PropertyChangeSupport(this);
    m_Extractor = new SchemaExtractor3(this);

    m_Extractor.setConnector(connector);
    fromXML(element);
  }

  // ---------------------------------------------------------------------------
  // Behaviour
  // ---------------------------------------------------------------------------
  public SchemaExtractor3 getExtractor() {
    return m_Extractor;
  }

  public String toString() {
    // Each table becomes a "T" line followed by one "C" line per column, so table "orders" with
    // column "id" gives "Torders\nCid\n".
    StringBuffer buffer = new StringBuffer();
    QBTable[] tables = getTables();
    for (int p = 0; p < tables.length; p++) {
      buffer.append("T" + tables[p].getName() + "\n");
      QBColumn[] columns = tables[p].getColumns();
      for (int q = 0; q < columns.length; q++) {
        buffer.append("C" + columns[q].getName() + "\n");
      }
    }

    return buffer.toString();
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    m_PropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    m_PropertyChangeSupport.removePropertyChangeListener(listener);
  }

  public void firePropertyChange(String key, Object left, Object right) {
    m_PropertyChangeSupport.firePropertyChange(key, left, right);
  }

  public String getName() {
    return m_Name;
  }

  public void setName(String name) {
    m_Name = name;
    m_PropertyChangeSupport.firePropertyChange("name", null, m_Name);
  }

  public void setJDBCConnector(JDBCConnector.Pool connector) {
    m_Connector = connector;
  }

  public JDBCConnector.Pool getJDBCConnector() {
    return m_Connector;
  }

  public String getDriverKey() {
    // m_Connector must be set, or reading its pool field throws NullPointerException. When no pool
    // is registered under that name, the result is null.
    HikariPool p = ConnectionPool.getPoolJ(m_Connector.pool);
    if (p != null) {
      return p.ds().getDataSourceClassName();
    }
    return null;
  }

  public void addTable(QBTable table) {
    // m_Tables is a TreeSet, so a table equal by ordering to one already held is not added; the
    // event is still fired.
    m_Tables.add(table);
    m_PropertyChangeSupport.firePropertyChange("tables", null, table);
  }

  public void removeTable(QBTable table) {
    m_Tables.remove(table);
    m_PropertyChangeSupport.firePropertyChange("tables", table, null);
  }

  public String[] getSchemas() {
    Set<String> set = new TreeSet<String>();

    // The empty string is always included and sorts first, so the result is never empty. Duplicate
    // schemas collapse; tables in "sales", "hr" and "sales" give ["", "hr", "sales"].
    set.add("");
    for (QBTable table : m_Tables) {
      String schema = table.getSchema();
      if (schema != null) {
        set.add(schema);
      }
    }

    String[] schemas = new String[set.size()];
    set.toArray(schemas);
    return schemas;
  }

  public int getTableCount() {
    return m_Tables.size();
  }

  public QBTable getTable(String name) {
    for (QBTable table : m_Tables) {
      if (table.getName().equals(name)) {
        return table;
      }
    }
    return null;
  }

  public QBTable getTable(TableIdentifier id) {
    for (QBTable table : m_Tables) {
      // id must be non-null, since equals is called on it.
      if (id.equals(table.getIdentifier())) {
        return table;
      }
    }
    return null;
  }

  public QBTable[] getTables() {
    QBTable[] tables = new QBTable[m_Tables.size()];
    m_Tables.toArray(tables);
    return tables;
  }

  public Set<QBTable> getTableSet() {
    // Read-only view over the live set, so later addTable and removeTable calls show through it.
    return Collections.unmodifiableSet(m_Tables);
  }

  public QBLink getLinkBetween(QBColumn column1, QBColumn column2) {
    // Columns are matched by identity in either order, so (a, b) also finds a link stored as (b,
    // a).
    for (QBLink link : m_Links) {
      if (link.getColumn1() == column1 && link.getColumn2() == column2) {
        return link;
      }

      if (link.getColumn1() == column2 && link.getColumn2() == column1) {
        return link;
      }
    }
    return null;
  }

  public boolean isLinkBetween(QBColumn column1, QBColumn column2) {
    return getLinkBetween(column1, column2) != null;
  }

  public QBLink addLink(int type, QBColumn column1, QBColumn column2) {
    // An existing link between the pair is returned as is, even if its type differs from the one
    // requested.
    QBLink link = getLinkBetween(column1, column2);
    if (link != null) {
      return link;
    }

    link = QBLink.create(type, column1, column2);
    // create returns null for columns with equal full names; nothing is stored or fired then, and
    // null is returned.
    if (link != null) {
      m_Links.add(link);
      m_PropertyChangeSupport.firePropertyChange("links", null, link);
    }

    return link;
  }

  public void removeLink(QBLink link) {
    // dispose detaches the link from both tables before the link leaves the model's list.
    link.dispose();

    m_Links.remove(link);
    m_PropertyChangeSupport.firePropertyChange("links", link, null);
  }

  public QBLink[] getLinks() {
    QBLink[] links = new QBLink[m_Links.size()];
    m_Links.toArray(links);
    return links;
  }

  public int getLinkCount() {
    return m_Links.size();
  }

  public QBLink getLink(int index) {
    // Index lookup on a LinkedList walks the list and throws IndexOutOfBoundsException outside 0
    // to getLinkCount() - 1.
    return m_Links.get(index);
  }

  public int getSelectedColumnCount() {
    return m_SelectedColumns.size();
  }

  public QBColumn getSelectedColumn(int index) {
    return m_SelectedColumns.get(index);
  }

  public void selectColumn(QBColumn column) {
    // The list allows duplicates, so selecting one column twice stores it twice; deselectColumn
    // removes only the first occurrence.
    m_SelectedColumns.add(column);
    column.setSelected(true);

    m_PropertyChangeSupport.firePropertyChange("selected-columns", null, column);
  }

  public void deselectColumn(QBColumn column) {
    m_SelectedColumns.remove(column);
    column.setSelected(false);

    m_PropertyChangeSupport.firePropertyChange("selected-columns", column, null);
  }

  public Set<QBTable> getSelectedColumnsTableSet() {
    // Collapses the selected columns to their distinct tables, in QBTable order.
    Set<QBTable> set = new TreeSet<QBTable>();
    for (QBColumn column : m_SelectedColumns) {
      set.add(column.getTable());
    }
    return set;
  }

  public int getSelectedTableCount() {
    return m_SelectedTables.size();
  }

  public QBTable getSelectedTable(int index) {
    return m_SelectedTables.get(index);
  }

  public void selectTable(QBTable table) {
    m_SelectedTables.add(table);
    table.setSelected(true);

    m_PropertyChangeSupport.firePropertyChange("selected-tables", null, table);
  }

  public void deselectTable(QBTable table) {
    // The table's selected columns are deselected first, each firing its own "selected-columns"
    // event, before the table itself.
    QBColumn[] columns = table.getColumns();
    for (int p = 0; p < columns.length; p++) {
      if (columns[p].isSelected()) {
        deselectColumn(columns[p]);
      }
    }

    m_SelectedTables.remove(table);
    table.setSelected(false);

    m_PropertyChangeSupport.firePropertyChange("selected-tables", table, null);
  }

  public Set<QBTable> getSelectedTableSet() {
    Set<QBTable> set = new TreeSet<QBTable>();
    set.addAll(m_SelectedTables);
    return set;
  }

  public void setSelectDistinct(boolean distinct) {
    m_SelectDistinct = distinct;
    // The old value is always null, so PropertyChangeSupport fires even when the flag did not
    // change.
    m_PropertyChangeSupport.firePropertyChange("select-distinct", null, m_SelectDistinct ? Boolean.TRUE : Boolean.FALSE);
  }

  public boolean isSelectDistinct() {
    return m_SelectDistinct;
  }

  public void setDefaultSchema(String schema) {
    m_DefaultSchema = schema;
    m_PropertyChangeSupport.firePropertyChange("default-schema", null, m_DefaultSchema);
  }

  public String getDefaultSchema() {
    return m_DefaultSchema;
  }

  public void setQuoteString(String qt) {
    m_QuoteString = qt;
  }

  public String getQuoteString() {
    return m_QuoteString;
  }

  public void wipeQuery() {
    QBTable[] tables = getTables();
    for (int j = 0; j < tables.length; ++j) {
      QBColumn[] columns = tables[j].getColumns();
      for (int p = 0; p < columns.length; ++p) {
        QBColumn column = columns[p];

        // Empty strings, not null, are stored, so a later toXML writes alias, where, aggregate and
        // having as empty attributes instead of leaving them out. Only the selection lists are
        // cleared below, and no events are fired.
        column.setColumnAlias("");
        column.setSort(QBColumn.SORT_NONE);
        column.setWhere("");
        column.setAggregate("");
        column.setHaving("");
      }
    }

    m_SelectedColumns.clear();
    m_SelectedTables.clear();
  }

  public void setCallBack(ArgumentMap.ICallback callback) {
    m_Callback = callback;
  }

  public ArrayList<String> getSelectedSchemas() {
    // Returns the model's own list, so callers that change it change the model.
    return m_SelectedSchema;
  }

  public void clearSelectedSchemas() {
    m_SelectedSchema.clear();
  }

  public boolean isSelectViewOnly() {
    return m_SelectViewsOnly;
  }

  public void setSelectViewOnly(boolean v) {
    m_SelectViewsOnly = v;
  }

  // ---------------------------------------------------------------------------
  // Serialization support
  // ---------------------------------------------------------------------------
  public Element toXML() {
    Element element = new Element("qb");

    // Only version "1" is written, matching the only version fromXML reads.
    element.setAttribute("version", "1");

    if (m_Name != null) {
      element.setAttribute("name", m_Name);
    }

    if (m_DefaultSchema != null) {
      element.setAttribute("defaultSchema", m_DefaultSchema);
    }

    if (m_QuoteString != null) {
      element.setAttribute("quoteString", m_QuoteString);
    }

    element.setAttribute("selectDistinct", m_SelectDistinct ? "true" : "false");
    element.setAttribute("selectView", m_SelectViewsOnly ? "true" : "false");

    // Only selected tables are written, so fromVersion1 reads back just those.
    for (QBTable table : m_SelectedTables) {
      element.addContent(table.toXML());
    }

    for (QBLink link : m_Links) {
      element.addContent(link.toXML());
    }

    // The "selectedschema" element is always added, even when the list is empty.
    Element child = new Element("selectedschema");
    for (int x = 0; x < m_SelectedSchema.size(); x++) {
      Element schemachild = new Element("schema");
      schemachild.setAttribute("name", m_SelectedSchema.get(x));
      child.addContent(schemachild);
    }

    element.addContent(child);
    return element;
  }

  public void fromXML(Element element) {
    String version = element.getAttributeValue("version");
    // A missing version is read as version 1; any other version is ignored and leaves the model
    // unchanged.
    if (version == null || "1".equals(version)) {
      fromVersion1(element);
    }
  }

  public void fromVersion1(Element element) {
    m_Name = element.getAttributeValue("name");
    m_DefaultSchema = element.getAttributeValue("defaultSchema");
    m_QuoteString = element.getAttributeValue("quoteString");
    m_SelectDistinct = "true".equals(element.getAttributeValue("selectDistinct"));
    m_SelectViewsOnly = "true".equals(element.getAttributeValue("selectView"));

    // Tables are read before links because each QBLink resolves its columns through
    // getTable(TableIdentifier).
    List<Element> children = (List<Element>) element.getChildren("table");
    for (Element child : children) {
      new QBTable(this, child);
    }

    children = (List<Element>) element.getChildren("link");
    for (Element child : children) {
      QBLink link = new QBLink(this, child);
      // Links with an unresolved column, or duplicating a pair already held, are not added to the
      // list, and no "links" event is fired while loading.
      if (link.isValid() && isLinkBetween(link.getColumn1(), link.getColumn2()) == false) {
        m_Links.add(link);
      }
    }

    // Selection lists are rebuilt in table-set order from the flags each table and column read
    // from XML.
    for (QBTable table : m_Tables) {
      if (table.isSelected()) {
        m_SelectedTables.add(table);
      }

      QBColumn[] columns = table.getColumns();
      for (QBColumn column : columns) {
        if (column.isSelected()) {
          m_SelectedColumns.add(column);
        }
      }
    }

    // Each child of "selectedschema", whatever its element name, adds its "name" attribute, which
    // is null when missing.
    m_SelectedSchema.clear();
    Element child = element.getChild("selectedschema");
    if (child != null) {
      for (Element schemachild : (List<Element>) child.getChildren()) {
        String name = schemachild.getAttributeValue("name");
        m_SelectedSchema.add(name);
      }
    }
  }

  // ---------------------------------------------------------------------------
  // Attributes
  // ---------------------------------------------------------------------------
  private transient ArgumentMap.ICallback m_Callback;
  private ArrayList<String> m_SelectedSchema = new ArrayList<String>();
  private boolean m_SelectViewsOnly;
  private String m_Name;
  private JDBCConnector.Pool m_Connector;
  /**
   * A TreeSet needs QBTable to be Comparable, and it orders both getTables and getTableSet.
   */
  private Set<QBTable> m_Tables = new TreeSet<QBTable>();
  private java.util.List<QBLink> m_Links = new LinkedList<QBLink>();
  private java.util.List<QBColumn> m_SelectedColumns = new LinkedList<QBColumn>();
  private java.util.List<QBTable> m_SelectedTables = new LinkedList<QBTable>();
  private SchemaExtractor3 m_Extractor;
  private String m_DefaultSchema;
  private String m_QuoteString;
  private boolean m_SelectDistinct;
  private PropertyChangeSupport m_PropertyChangeSupport;

  // ---------------------------------------------------------------------------
  // Static constants
  // ---------------------------------------------------------------------------
  public static final int SQL_SELECT_DISTINCT = 1;
  public static final int SQL_SELECT_ALL = 2;
  public static final int SQL_UPDATE = 3;
  public static final int SQL_DELETE = 4;
}
