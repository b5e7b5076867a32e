/*
 * Turns a data source into a "data-source" XML element and back. load checks the element and maps
 * its "type" attribute through KINDS to a class name. It creates that class by reflection, fills
 * in the shared fields of a BaseDataSource, then lets the kind read its own settings through
 * loadFrom. save writes the same shared parts before the kind's saveTo, and clone chains save and
 * load. The property helpers give every kind one layout for its settings, as "property" children.
 */
package com.alvator.data2.datasource;

import com.alvator.arch.ISecurity;
import com.alvator.arch.SecurityUtil;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataAttribute;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Reads and writes the definition of a data source as XML (the content of a .ds file): a
 * "data-source" element in NS_DATASOURCE with the kind as its "type" attribute, the name, a
 * description, the security settings, the schema and the kind's own settings.
 */
public class DataSourceDefinition {

	public static final Namespace NS_DATASOURCE = Data2Constants.NS_DATASOURCE;

	/**
	 * Class names are resolved only when load meets their kind, and each class needs a public
	 * no-argument constructor.
	 */
	private static final Map<String, String> KINDS = new HashMap<String, String>();

	static {
		String p = "com.alvator.data2.datasource.";
		KINDS.put("Data", p + "RawDataSource");
		KINDS.put("Named", p + "NamedDataSource");
		KINDS.put("Null", p + "NullDataSource");
		KINDS.put("Text", p + "text.TextDataSource");
		KINDS.put("XML", p + "xml.XMLDataSource");
		KINDS.put("Excel", p + "excel.ExcelDataSource");
		KINDS.put("JDBC", p + "jdbc.JDBCDataSource");
		KINDS.put("LDAP", p + "ldap.LDAPDataSource");
		KINDS.put("MongoDB", p + "mongodb.MongoDBDataSource");
		KINDS.put("Java", p + "object.ObjectDataSource");
		KINDS.put("Properties", p + "properties.PropertiesDataSource");
		KINDS.put("Dataset", p + "dataset.DatasetDataSource");
		KINDS.put("Composite", p + "composite.CompositeDataSource");
	}

	/**
	 * Builds the data source an element defines. An encrypted-datasource envelope must be opened
	 * first. An unknown kind, an unknown column type or a broken definition throws IOException.
	 */
	public static IDataSource load(DataSourceManager mgr, Element element) throws IOException {
		// Only the local name is checked, not the element's namespace.
		if (!"data-source".equals(element.getName()))
			throw new IOException("Not a data source definition: " + element.getName());
		String type = element.getAttributeValue("type");
		String className = KINDS.get(type);
		// A missing "type" attribute also ends here, because KINDS holds no null key.
		if (className == null)
			throw new IOException("Unknown data source type: " + type);
		Object ds;
		try {
			// Any failure to find or construct the class becomes an IOException that names the
			// kind.
			ds = Class.forName(className).getConstructor().newInstance();
		}
		catch (Exception ex) {
			throw new IOException("Can't create data source of type " + type + ": " + ex, ex);
		}
		// The shared fields are set before invoke runs loadFrom, so a kind's loadFrom already sees
		// the name, description, security and schema.
		if (ds instanceof BaseDataSource) {
			BaseDataSource bds = (BaseDataSource) ds;
			bds.setName(element.getAttributeValue("name"));
			bds.setDescription(element.getChildText("description", NS_DATASOURCE));
			Security security = new Security();
			SecurityUtil.loadSecurity(element, security, NS_DATASOURCE);
			Element sec = element.getChild("security", NS_DATASOURCE);
			if (sec != null && sec.getAttributeValue("name") != null)
				security.setName(sec.getAttributeValue("name"));
			bds.setSecurity(security);
			((Security) bds.getSecurity()).setName(security.getName());
			Element schema = element.getChild("schema", NS_DATASOURCE);
			// loadSchema reports an unknown column type with IllegalArgumentException, which is
			// turned here into the IOException that load declares.
			try {
				if (schema != null)
					bds.setSchema(loadSchema(schema));
			}
			catch (IllegalArgumentException ex) {
				throw new IOException(ex.getMessage(), ex);
			}
			// Only a NamedDataSource receives the manager passed to load.
			if (bds instanceof NamedDataSource)
				((NamedDataSource) bds).setManager(mgr);
		}
		// A source that is not a BaseDataSource must offer a public loadFrom(Element), which
		// invoke finds by reflection.
		invoke(ds, "loadFrom", element);
		return (IDataSource) ds;
	}

	/** The definition of the data source. */
	public static Element save(IDataSource ds) {
		Element element = new Element("data-source", NS_DATASOURCE);
		// Written so that load can look the kind up again in KINDS.
		element.setAttribute("type", ds.getType());
		element.setAttribute("name", ds.getName() == null ? "" : ds.getName());
		if (ds instanceof BaseDataSource) {
			BaseDataSource bds = (BaseDataSource) ds;
			addText(element, "description", bds.getDescription());
			ISecurity security = bds.getSecurity();
			SecurityUtil.saveSecurity(security, element, NS_DATASOURCE);
			if (security instanceof Security) {
				Element sec = element.getChild("security", NS_DATASOURCE);
				sec.setAttribute("name", ((Security) security).getName() == null ? "" : ((Security) security).getName());
			}
			if (bds.getSchema() != null)
				saveSchema(bds.getSchema(), element);
		}
		try {
			invoke(ds, "saveTo", element);
		}
		catch (IOException ex) {
			// The IOException from invoke is rethrown unchecked, so save declares no checked
			// exception.
			throw new IllegalStateException("Can't save " + ds.getName() + ": " + ex.getMessage(), ex);
		}
		return element;
	}

	/** A copy made by writing the definition and reading it back. */
	public static IDataSource clone(DataSourceManager mgr, IDataSource ds) throws IOException {
		// The shared part of load sets up no cached file, so the copy is pointed at the original's
		// file object here.
		IDataSource copy = load(mgr, save(ds));
		if (ds instanceof BaseDataSource && copy instanceof BaseDataSource)
			((BaseDataSource) copy).getCachedFile().setFileObject(((BaseDataSource) ds).getCachedFile().getFileObject());
		return copy;
	}

	private static void invoke(Object ds, String method, Element element) throws IOException {
		// A BaseDataSource is called directly, so its exceptions pass through unchanged;
		// reflection is used only for other classes.
		if (ds instanceof BaseDataSource) {
			if (method.equals("saveTo"))
				((BaseDataSource) ds).saveTo(element);
			else
				((BaseDataSource) ds).loadFrom(element);
			return;
		}
		try {
			// getMethod finds only a public method whose single parameter is exactly Element.
			Method m = ds.getClass().getMethod(method, Element.class);
			m.invoke(ds, element);
		}
		catch (NoSuchMethodException ex) {
			throw new IOException(ds.getClass().getName() + " has no " + method + "(Element)");
		}
		catch (InvocationTargetException ex) {
			// An IOException thrown inside the method is rethrown unwrapped; any other cause is
			// wrapped with its own text.
			Throwable t = ex.getCause();
			if (t instanceof IOException)
				throw (IOException) t;
			throw new IOException(t.toString(), t);
		}
		catch (IllegalAccessException ex) {
			throw new IOException(ex.toString(), ex);
		}
	}

	/** Reads a "schema" element. A column type that is not known throws IllegalArgumentException. */
	public static DataSchema loadSchema(Element element) {
		List<?> columns = element.getChildren("column", NS_DATASOURCE);
		String[] names = new String[columns.size()];
		DataType[] types = new DataType[names.length];
		DataAttributes[] attrs = new DataAttributes[names.length];
		for (int i = 0; i < names.length; i++) {
			Element c = (Element) columns.get(i);
			names[i] = c.getAttributeValue("name");
			String typeName = c.getAttributeValue("type");
			types[i] = DataType.getInstance(typeName);
			// A type name that DataType does not know comes back as UNKNOWN and is rejected here,
			// unless it is UNKNOWN's own name in any case. So "Foo" throws, while a missing "type"
			// attribute does not.
			if (types[i] == DataType.UNKNOWN && typeName != null && !typeName.equalsIgnoreCase(DataType.UNKNOWN.getTypeName()))
				throw new IllegalArgumentException("Unknown type '" + typeName + "' of column " + names[i]);
			attrs[i] = new DataAttributes();
			// Each child "attribute" element that DataAttribute.newDataAttribute turns into an
			// attribute is added; any it returns null for is skipped.
			for (Object o : c.getChildren("attribute", NS_DATASOURCE)) {
				DataAttribute a = DataAttribute.newDataAttribute((Element) o);
				if (a != null)
					attrs[i].addAttribute(a);
			}
		}
		// Case sensitivity is on unless the attribute is exactly "false", so a missing attribute
		// gives a case-sensitive schema.
		DataSchema schema = new DataSchema(!"false".equals(element.getAttributeValue("case-sensitive")), names, types, attrs);
		schema.setDateFormat(element.getAttributeValue("date-format"));
		schema.setTimeFormat(element.getAttributeValue("time-format"));
		schema.setTimestampFormat(element.getAttributeValue("timestamp-format"));
		return schema;
	}

	/** Adds a "schema" element describing the schema to the parent. */
	public static void saveSchema(DataSchema schema, Element parent) {
		Element e = new Element("schema", NS_DATASOURCE);
		e.setAttribute("case-sensitive", String.valueOf(schema.isCaseSensitive()));
		e.setAttribute("date-format", schema.getDateFormat());
		e.setAttribute("time-format", schema.getTimeFormat());
		e.setAttribute("timestamp-format", schema.getTimestampFormat());
		for (int i = 0; i < schema.getColumnCount(); i++) {
			Element c = new Element("column", NS_DATASOURCE);
			c.setAttribute("name", schema.getColumnName(i));
			c.setAttribute("type", schema.getColumnType(i).getTypeName());
			for (DataAttribute a : schema.getAttributes(i).getAttributes())
				c.addContent(a.getElement());
			e.addContent(c);
		}
		parent.addContent(e);
	}

	// -- helpers for the kinds' settings

	public static void addText(Element parent, String name, String value) {
		// A null value is written as empty text, so reading it back gives an empty string rather
		// than null.
		parent.addContent(new Element(name, NS_DATASOURCE).setText(value == null ? "" : value));
	}

	/** Adds a setting: a "property" element with the name as attribute and the value as text. */
	public static void setProperty(Element parent, String name, Object value) {
		Element p = new Element("property", NS_DATASOURCE);
		p.setAttribute("name", name);
		// A null value becomes empty text; any other value is written through toString, so the
		// Integer 5 is stored as "5".
		p.setText(value == null ? "" : value.toString());
		parent.addContent(p);
	}

	/** The value of a setting, or the default when it is missing. */
	public static String getProperty(Element parent, String name, String defaultValue) {
		// The first "property" with the name wins, and a later duplicate is never read.
		for (Object o : parent.getChildren("property", NS_DATASOURCE)) {
			Element p = (Element) o;
			if (name.equals(p.getAttributeValue("name")))
				return p.getText();
		}
		return defaultValue;
	}

	public static int getIntProperty(Element parent, String name, int defaultValue) throws IOException {
		String v = getProperty(parent, name, null);
		// A missing or blank setting gives the default. " 42 " is trimmed and read as 42, while
		// "4x" throws an IOException that names the setting.
		if (v == null || v.trim().length() == 0)
			return defaultValue;
		try {
			return Integer.parseInt(v.trim());
		}
		catch (NumberFormatException ex) {
			throw new IOException("Setting " + name + " is not a number: " + v);
		}
	}

	public static boolean getBooleanProperty(Element parent, String name, boolean defaultValue) {
		String v = getProperty(parent, name, null);
		// Boolean.parseBoolean accepts only "true", in any case, so "yes" reads as false; the
		// default applies only when the setting is missing.
		return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
	}
}
