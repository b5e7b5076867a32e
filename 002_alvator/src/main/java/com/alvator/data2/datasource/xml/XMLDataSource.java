/*
 * Reads records from an XML, HTML or EDIFACT document, given inline or opened from a URL. parse
 * builds a JDOM document for the read mode. pushTo takes one node per match of the root XPath and
 * evaluates each column's XPath from it, turning the values found into fields according to the
 * column's Merge. It sends the resulting rows to the listener between startData and endData.
 * saveTo and loadFrom keep the settings, plus each column's XPath and merge as child elements in
 * column order; columns match schema columns by position.
 */
package com.alvator.data2.datasource.xml;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.BaseDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.SourceInput;
import com.alvator.edifact.Parser;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.Text;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Records read from XML (type "XML"), given inline or at a URL: each node the root XPath selects
 * is a record, and each column's XPath, evaluated from that node, gives its field. HTML is read
 * through TagSoup.
 */
public class XMLDataSource extends BaseDataSource {

	/** Where a column's value comes from. */
	public static class Column {
		private final String m_XPath;
		private final Merge m_Merge;

		public Column(String xpath, Merge merge) {
			m_XPath = xpath == null ? "" : xpath;
			m_Merge = merge == null ? Merge.SPACE : merge;
		}

		public String getXPath() {
			return m_XPath;
		}

		public Merge getMerge() {
			return m_Merge;
		}

		/**
		 * Equal when both the XPath and the merge match. hashCode uses the XPath alone, which
		 * stays consistent with this.
		 */
		public boolean equals(Object o) {
			return o instanceof Column && ((Column) o).m_XPath.equals(m_XPath) && ((Column) o).m_Merge == m_Merge;
		}

		public int hashCode() {
			return m_XPath.hashCode();
		}
	}

	private String m_XML = "";
	private String m_URL = "";
	private String m_RootXPath = "";
	private List<Column> m_Columns = new ArrayList<Column>();
	private String m_ReadMode = "XML";

	public XMLDataSource() {
	}

	public XMLDataSource(String name, DataSchema schema) {
		super(name, schema);
	}

	public String getType() {
		return "XML";
	}

	public String getXML() {
		return m_XML;
	}

	public void setXML(String xml) {
		m_XML = xml == null ? "" : xml;
	}

	public String getURL() {
		return m_URL;
	}

	public void setURL(String url) {
		m_URL = url == null ? "" : url;
	}

	public String getRootXPath() {
		return m_RootXPath;
	}

	public void setRootXPath(String xpath) {
		m_RootXPath = xpath == null ? "" : xpath;
	}

	public int getColumnCount() {
		return m_Columns.size();
	}

	public Column getColumn(int i) {
		return m_Columns.get(i);
	}

	/**
	 * Pads with empty SPACE columns up to the index, so setting column 3 of an empty list first
	 * adds columns 0 to 2.
	 */
	public void setColumn(int i, Column column) {
		while (m_Columns.size() <= i)
			m_Columns.add(new Column("", Merge.SPACE));
		m_Columns.set(i, column);
	}

	/** "XML", "HTML", "HugeXML" or "EDIFACT". */
	public String getReadMode() {
		return m_ReadMode;
	}

	/**
	 * Each of these three setters replaces the mode, and false goes back to "XML" whatever was set
	 * before: setHuge(false) after setHTML(true) leaves "XML".
	 */
	public void setHTML(boolean b) {
		m_ReadMode = b ? "HTML" : "XML";
	}

	public void setHuge(boolean b) {
		m_ReadMode = b ? "HugeXML" : "XML";
	}

	public void setEDIFACT(boolean b) {
		m_ReadMode = b ? "EDIFACT" : "XML";
	}

	/** The layout as the wizard edits it. */
	public XMLDataSchema getXMLSchema() {
		// Schema columns beyond the stored columns keep an empty XPath and SPACE.
		DataSchema schema = getSchema();
		XMLDataSchema xs = new XMLDataSchema(schema.getColumnCount());
		xs.setRootXPath(m_RootXPath);
		for (int i = 0; i < schema.getColumnCount(); i++) {
			XMLDataSchema.Column c = xs.getColumn(i);
			c.name = schema.getColumnName(i);
			c.type = schema.getColumnType(i);
			if (i < m_Columns.size()) {
				c.xpath = m_Columns.get(i).getXPath();
				c.merge = m_Columns.get(i).getMerge();
			}
		}
		return xs;
	}

	/**
	 * These three texts are the ones substituted with push parameters in parse and pushTo; column
	 * XPaths are used as written.
	 */
	protected String[] getParameterTexts() {
		return new String[] { m_XML, m_URL, m_RootXPath };
	}

	private Document parse(PushContext ctx) throws DataException {
		if ("EDIFACT".equals(m_ReadMode)) {
			// EDIFACT messages are read into elements by the project's EDIFACT parser, as the record designer shows them.
			try {
				// Inline text, when it is not blank, takes priority over the URL; either one is
				// substituted with the push parameters first.
				if (m_XML.trim().length() > 0)
					return new Parser(new StringReader(substitute(m_XML, ctx))).getDocument();
				try (InputStream in = SourceInput.open(substitute(m_URL, ctx))) {
					return new Parser(in).getDocument();
				}
			}
			catch (IOException ex) {
				throw new DataException("Can't read EDIFACT: " + ex, ex);
			}
		}
		// HTML goes through the TagSoup SAX parser; the other modes use the default parser.
		SAXBuilder builder = "HTML".equals(m_ReadMode) ? new SAXBuilder("org.ccil.cowan.tagsoup.Parser") : new SAXBuilder();
		// External entities are not expanded, and for modes other than HTML the external DTD is
		// not loaded.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		if (!"HTML".equals(m_ReadMode))
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			if (m_XML.trim().length() > 0)
				return builder.build(new StringReader(substitute(m_XML, ctx)));
			try (InputStream in = SourceInput.open(substitute(m_URL, ctx))) {
				return builder.build(in);
			}
		}
		catch (JDOMException ex) {
			throw new DataException("Can't parse XML: " + ex.getMessage(), ex);
		}
		catch (IOException ex) {
			throw new DataException("Can't read XML: " + ex, ex);
		}
	}

	public void pushTo(PushContext ctx, DataListener dl) throws DataException {
		Document doc = parse(ctx);
		// TagSoup puts HTML in the XHTML namespace; paths name plain elements, as the record
		// designer shows them.
		if ("HTML".equals(m_ReadMode))
			for (Iterator<?> it = doc.getDescendants(new ElementFilter()); it.hasNext();)
				((Element) it.next()).setNamespace(Namespace.NO_NAMESPACE);
		DataSchema schema = getSchema();
		int n = schema.getColumnCount();
		try {
			List<?> nodes = XPath.newInstance(substitute(m_RootXPath, ctx)).selectNodes(doc);
			XPath[] paths = new XPath[n];
			// Column XPaths are compiled once per push. A column with no XPath, or beyond the
			// stored columns, keeps a null path and finds no values.
			for (int i = 0; i < n && i < m_Columns.size(); i++) {
				String xp = m_Columns.get(i).getXPath();
				paths[i] = xp.length() == 0 ? null : XPath.newInstance(xp);
			}
			dl.startData(this);
			for (Object node : nodes) {
				if (ctx.isAborted())
					break;
				// Each root node starts as one row, which EACH columns may multiply. Example: two
				// EACH columns finding 2 and 3 values give 6 rows, one per combination.
				List<Object[]> rows = new ArrayList<Object[]>();
				rows.add(new Object[n]);
				for (int i = 0; i < n; i++) {
					List<?> found = paths[i] == null ? new ArrayList<Object>() : paths[i].selectNodes(node);
					Merge merge = i < m_Columns.size() ? m_Columns.get(i).getMerge() : Merge.SPACE;
					DataType type = schema.getColumnType(i);
					// GROUP stores the number of values found, cast to the column type, in every
					// row; finding nothing gives 0.
					if (merge == Merge.GROUP) {
						for (Object[] r : rows)
							r[i] = type.cast(Long.valueOf(found.size()));
					}
					else if (merge == Merge.EACH && found.size() > 1) {
						List<Object[]> more = new ArrayList<Object[]>();
						for (Object[] r : rows) {
							for (Object f : found) {
								Object[] copy = r.clone();
								copy[i] = value(schema, type, text(f));
								more.add(copy);
							}
						}
						rows = more;
					}
					else {
						// Values are joined by single spaces and then trimmed as a whole. Finding
						// no value gives null rather than an empty text.
						StringBuilder sb = new StringBuilder();
						for (Object f : found)
							sb.append(sb.length() > 0 ? " " : "").append(text(f));
						for (Object[] r : rows)
							r[i] = found.isEmpty() ? null : value(schema, type, sb.toString());
					}
				}
				// Once the listener returns false, the && skips the remaining rows of this node,
				// and the loop stops after the throb.
				boolean go = true;
				for (Object[] r : rows)
					go = go && dl.processRecord(new DataRecord(schema, r));
				ctx.throb();
				if (!go)
					break;
			}
			// Also reached after an abort or a false from the listener, so the listener gets
			// endData in both cases.
			dl.endData(this);
		}
		catch (JDOMException ex) {
			throw new DataException("Bad XPath: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Each value is trimmed and parsed as the column type. A text the type can't parse stops the
	 * push with a DataException.
	 */
	private static Object value(DataSchema schema, DataType type, String text) throws DataException {
		try {
			return schema.parse(type, text.trim());
		}
		catch (IllegalArgumentException ex) {
			throw new DataException(ex.getMessage(), ex);
		}
	}

	/**
	 * Elements give all their descendant text, and attributes and text nodes give their own value.
	 * Anything else, such as an XPath number or string result, goes through String.valueOf.
	 */
	private static String text(Object node) {
		if (node instanceof Element)
			return ((Element) node).getValue();
		if (node instanceof Attribute)
			return ((Attribute) node).getValue();
		if (node instanceof Text)
			return ((Text) node).getText();
		return String.valueOf(node);
	}

	/**
	 * Writes one xpath element per column, in order, which is what loadFrom reads back.
	 */
	public void saveTo(Element element) {
		DataSourceDefinition.setProperty(element, "url", m_URL);
		DataSourceDefinition.setProperty(element, "root-xpath", m_RootXPath);
		DataSourceDefinition.setProperty(element, "read-mode", m_ReadMode);
		Element xml = new Element("xml", DataSourceDefinition.NS_DATASOURCE);
		xml.setText(m_XML);
		element.addContent(xml);
		for (Column c : m_Columns) {
			Element e = new Element("xpath", DataSourceDefinition.NS_DATASOURCE);
			e.setAttribute("merge", c.getMerge().getName());
			e.setText(c.getXPath());
			element.addContent(e);
		}
	}

	public void loadFrom(Element element) {
		m_URL = DataSourceDefinition.getProperty(element, "url", "");
		m_RootXPath = DataSourceDefinition.getProperty(element, "root-xpath", "");
		// A missing read mode falls back to "XML". Columns are rebuilt from the xpath elements,
		// and an unknown merge name gives SPACE.
		m_ReadMode = DataSourceDefinition.getProperty(element, "read-mode", "XML");
		String xml = element.getChildText("xml", DataSourceDefinition.NS_DATASOURCE);
		m_XML = xml == null ? "" : xml;
		m_Columns = new ArrayList<Column>();
		for (Object o : element.getChildren("xpath", DataSourceDefinition.NS_DATASOURCE)) {
			Element e = (Element) o;
			m_Columns.add(new Column(e.getText(), Merge.getInstance(e.getAttributeValue("merge"))));
		}
	}
}
