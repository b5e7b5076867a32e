/*
 * Describes an invert-data step: the column to invert, a field name and the fields to keep.
 * getProperties and setProperty turn these into string properties, with the fields joined by
 * commas. The output schema lives in a SchemaNode linked by an Owns relation and is cached in a
 * field. setSchema keeps the link and the cache in step, and getSchema fills the cache lazily from
 * the link.
 */
package com.alvator.data2.datasource.processor.invert;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.ensemble.canvas.SchemaNode;
import com.alvator.util.StringUtil;

import java.util.List;
import java.util.Map;

public class InvertDataNode extends ProcessorNode {
    private String m_InvertColumn;
    private String m_FieldName;
    private String[] m_Fields;

    private DataSchema m_CachedSchema;

    public InvertDataNode() {
    }

    public InvertDataNode(String invertColumn, String fieldName,
                          String[] fields) {
        m_InvertColumn = invertColumn;
        m_FieldName = fieldName;
        m_Fields = fields;
    }

    public String getProcessorType() {
        return "InvertData";
    }

    public String getInvertColumn() {
        return m_InvertColumn;
    }

    public String getFieldName() {
        return m_FieldName;
    }

    public String[] getFields() {
        return m_Fields;
    }

    public Map<String,String> getProperties() {
        Map<String,String> properties = super.getProperties();
        properties.put("InvertColumn", m_InvertColumn);
        properties.put("FieldName", m_FieldName);
        properties.put("Fields", StringUtil.concat(m_Fields, ','));
        return properties;
    }

    /**
     * Unknown keys go to the superclass. An empty Fields value yields a one-element array holding
     * an empty string, not an empty array.
     */
    public void setProperty(String key, String value) {
        if (key.equals("InvertColumn"))
            m_InvertColumn = value;
        else if (key.equals("FieldName"))
            m_FieldName = value;
        else if (key.equals("Fields"))
            m_Fields = value.split(",");
        else
            super.setProperty(key, value);
    }

    /**
     * The input schema is ignored; the result is whatever was stored earlier.
     */
    public DataSchema getSchema(DataSchema inputSchema) {
        return getSchema();
    }

    public DataSchema getSchema() {
        // Only a null cache triggers the lookup, so with no linked SchemaNode every call searches
        // again and returns null.
        if (m_CachedSchema == null)
            extractCachedSchema();

        return m_CachedSchema;
    }

    /**
     * Disconnects the first owned SchemaNode found, then attaches a new one wrapping the schema. A
     * null schema only removes the old one and clears the cache.
     */
    public void setSchema(DataSchema schema) {
        SchemaNode node = (SchemaNode) getNode(SchemaNode.class);
        if (node != null)
            node.disconnect();
        if (schema != null)
            connectTo(new SchemaNode(schema), RelType.Owns);
        m_CachedSchema = schema;
    }

    //Set the cached schema from its connected node.
    private void extractCachedSchema() {
        SchemaNode node = (SchemaNode) getNode(SchemaNode.class);
        if (node != null)
            m_CachedSchema = node.getSchema();
    }

    /**
     * Compares the exact class, so subclasses of SchemaNode are not matched.
     */
    private Node getNode(Class<SchemaNode> type) {
        for (Node owned : (List<Node>) (List) getOutRelCol(RelType.Owns).getTargetElements())
            if (owned.getClass().equals(type))
                return owned;
        return null;
    }
}
