/*
 * Builds a DataTable from a DOM document using a fixed XML column layout. The constructor turns
 * XPath and merge lists into a schema and column definitions on one XMLDataSource. build then
 * serializes each document to text and feeds it to that source.
 */
package com.alvator.wizard.datasource.xml;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.xml.Merge;
import com.alvator.data2.datasource.xml.XMLDataSource;
import org.jaxen.JaxenException;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;

import java.io.IOException;
import java.io.StringWriter;

import org.w3c.dom.Document;

public class RecordBuilder2
{
    public RecordBuilder2(String xpath, String[] xpaths, Merge[] merges)
        throws JaxenException
    {
        // The final xpaths entry is not turned into a field, so three xpaths define only columns 0
        // and 1. merges needs at least as many entries as there are fields.
        int numFields = xpaths.length - 1;        
        SchemaBuilder schemaBuilder = new SchemaBuilder(true);

        for (int i=0; i < numFields; ++i)
        {
            DataType dataType = DataType.STRING;
            // Group merges produce a LONG field; every other merge keeps STRING.
            if (merges[i] == Merge.GROUP)
                dataType = DataType.LONG;
            // Fields are named by index: "0", "1" and so on.
            schemaBuilder.add(String.valueOf(i), dataType, new DataAttributes());
        }

        m_DataSource.setSchema(schemaBuilder.getSchema());
        m_DataSource.setRootXPath(xpath);

        for (int i=0; i < numFields; ++i)
        {
            XMLDataSource.Column column = new XMLDataSource.Column(xpaths[i], merges[i]);
            m_DataSource.setColumn(i, column);
        }
    }

    public DataTable build(Document doc)
        throws DataException, JaxenException, IOException
    {
        // Going through JDOM yields the XML string that setXML takes. Each call replaces the
        // previous document on the shared data source.
        DOMBuilder builder = new DOMBuilder();
        org.jdom.Document jdomDoc = builder.build(doc);
        XMLOutputter outputter = new XMLOutputter();
        StringWriter out = new StringWriter();
        outputter.output(jdomDoc, out);
        m_DataSource.setXML(out.toString());
        return DataTable.build(m_DataSource);
    }

    private XMLDataSource m_DataSource = new XMLDataSource();
}
