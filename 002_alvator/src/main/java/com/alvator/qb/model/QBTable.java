/*
 * Holds one table of a query-builder model: its identifier, columns, links to other tables,
 * selection flag and a stored position string. Both constructors register the table with the model
 * once its fields are set. Columns are filled lazily through the model's extractor when getColumn
 * or getColumns finds the set empty. toXML and fromXML write and read the same table element,
 * which has an id child and one column child per column.
 */
package com.alvator.qb.model;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.DataException;
import com.alvator.data2.TableIdentifier;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class QBTable implements Comparable<QBTable> {
    public QBTable(QBModel model, TableIdentifier id) {
        m_Model = model;
        m_Identifier = id;
        // The identifier is assigned before this call, so the model receives a table whose
        // accessors already work.
        m_Model.addTable(this);
    }

    public QBTable(QBModel model, Element xml) {
        m_Model = model;
        // fromXML runs first so that identifier, selection, memento and saved columns are in place
        // before registration; field initializers have already created the column set it fills.
        fromXML(xml);
        m_Model.addTable(this);
    }

    public boolean hasColumns() {
        return !m_Columns.isEmpty();
    }

    public TableIdentifier getIdentifier() {
        // Returns a new TableIdentifier built from the held one rather than the field itself.
        return new TableIdentifier(m_Identifier);
    }

    // Comparable ////////////////////////////////////////////////////////////

    @Override
    public int compareTo(QBTable other) {
        // Orders by table name alone; catalog, schema and type take no part, so same-named tables
        // in different schemas compare as equal.
        return getName().compareTo(other.getName());
    }

    // Object ////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        return m_Identifier.toString();
    }

    public QBModel getModel() {
        return m_Model;
    }

    public String getType() {
        return m_Identifier.type;
    }

    public String getCatalog() {
        return m_Identifier.catalog;
    }

    public String getSchema() {
        return m_Identifier.schema;
    }

    public String getName() {
        return m_Identifier.table;
    }

    public void addColumn(QBColumn col) {
        m_Columns.add(col);
    }

    public QBColumn getColumn(String name) {
        // Lazy load: an empty set triggers fillTable, and a table whose load adds nothing is
        // loaded again on each call.
        if (m_Columns.isEmpty()) {
            loadColumns();
        }
        for (QBColumn currentColumn : m_Columns) {
            if (currentColumn.getName().equals(name)) {
                return currentColumn;
            }
        }
        // Null when no column's name matches exactly, case included.
        return null;
    }

    public QBColumn[] getColumns() {
        if (m_Columns.isEmpty()) {
            loadColumns();
        }
        QBColumn[] cols = new QBColumn[m_Columns.size()];
        m_Columns.toArray(cols);
        return cols;
    }

    public void addLink(QBLink link) {
        m_Links.add(link);
    }

    public void removeLink(QBLink link) {
        m_Links.remove(link);
    }

    public QBLink[] getLinks() {
        // Links come back in the order they were added.
        QBLink[] links = new QBLink[m_Links.size()];
        m_Links.toArray(links);
        return links;
    }

    public String getPositionMemento() {
        return m_PositionMemento;
    }

    public void setPositionMemento(String positionMemento) {
        m_PositionMemento = positionMemento;
    }

    public boolean isSelected() {
        return m_IsSelected;
    }

    public void setSelected(boolean isSelected) {
        m_IsSelected = isSelected;
        // Deselecting discards the stored position; selecting keeps whatever was there.
        if (!m_IsSelected)
            m_PositionMemento = null;
    }

    protected void loadColumns() {
        try {
            getModel().getExtractor().fillTable(this);
        }
        catch (DataException dex) {
            // A load failure is only logged, and callers then see whatever columns exist, possibly
            // none.
            m_Log.warn("Can't load columns for " + getName() + ": " + dex);
        }
    }

    // XML ////////////////////////////////////////////////////////////////

    public Element toXML() {
        Element representation = new Element("table");
        representation.setAttribute("isSelected", m_IsSelected ? "true" : "false");
        // Omitted when null, so fromXML reads it back as null.
        if (m_PositionMemento != null)
            representation.setAttribute("positionMemento", m_PositionMemento);
        representation.addContent(m_Identifier.toXML());
        for (QBColumn col : m_Columns) {
            representation.addContent(col.toXML());
        }
        return representation;
    }

    public void fromXML(Element representation) {
        // Only the exact text "true" selects the table; a missing attribute means false.
        m_IsSelected = "true".equals(representation.getAttributeValue("isSelected"));
        m_PositionMemento = representation.getAttributeValue("positionMemento");
        m_Identifier = new TableIdentifier(representation.getChild("id"));
        // The cast is needed because JDOM returns a raw List; columns are added to the existing
        // set rather than replacing it.
        for (Element colRep : (List<Element>) representation.getChildren("column")) {
            m_Columns.add(new QBColumn(this, colRep));
        }
    }

    private QBModel m_Model;
    private TableIdentifier m_Identifier;
    private boolean m_IsSelected;
    private String m_PositionMemento;
    // Sorted set of column objects.
    private Set<QBColumn> m_Columns = new TreeSet<QBColumn>();
    private List<QBLink> m_Links = new ArrayList<QBLink>();
    static private final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(QBTable.class);
}
