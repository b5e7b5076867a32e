package com.alvator.data2.datasource.processor.attributes;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import com.alvator.data2.DataAttribute;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.processor.ProcessorNode;

/**
 * The "Attributes" processor's node: the attributes it gives columns, by column name. Each
 * column's attributes are kept as XML under "attributes:" and the name.
 */
public class AttributesNode extends ProcessorNode {
	private static final String PREFIX = "attributes:";

	public String getProcessorType() {
		return "Attributes";
	}

	/** Gives the column these attributes in place of its own. */
	public void putAttributes(String name, DataAttributes attrs) {
		Element e = new Element("attributes");
		for (DataAttribute a : attrs.getAttributes())
			e.addContent(a.getElement());
		setUserProperty(PREFIX + name, new XMLOutputter().outputString(e));
	}

	/** The attributes put for the column, or null. */
	public DataAttributes getAttributes(String name) {
		String xml = getUserProperty(PREFIX + name);
		if (xml == null)
			return null;
		DataAttributes attrs = new DataAttributes();
		try {
			for (Object o : new SAXBuilder().build(new StringReader(xml)).getRootElement().getChildren()) {
				DataAttribute a = DataAttribute.newDataAttribute((Element) o);
				if (a != null)
					attrs.addAttribute(a);
			}
		}
		catch (JDOMException | IOException ex) {
			throw new IllegalArgumentException("Bad attributes of " + name + ": " + ex.getMessage(), ex);
		}
		return attrs;
	}

	public DataSchema getSchema() {
		return null;
	}

	public void setSchema(DataSchema schema) {
	}

	/** The input schema, its columns given the attributes put for them. */
	public DataSchema getSchema(DataSchema inputSchema) {
		if (inputSchema == null)
			return null;
		SchemaBuilder sb = new SchemaBuilder(inputSchema.isCaseSensitive());
		for (int i = 0; i < inputSchema.getColumnCount(); i++) {
			DataAttributes attrs = getAttributes(inputSchema.getColumnName(i));
			sb.add(inputSchema.getColumnName(i), inputSchema.getColumnType(i), attrs != null ? attrs : inputSchema.getAttributes(i));
		}
		DataSchema schema = sb.getSchema();
		schema.setFormats(inputSchema);
		return schema;
	}
}
