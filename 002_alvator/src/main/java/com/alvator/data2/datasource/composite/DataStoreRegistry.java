package com.alvator.data2.datasource.composite;

import com.alvator.data2.DataListener2;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.BaseDataSource;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;

/**
 * The kinds of data store a data store node can write to, in the order the wizard offers them:
 * each with the prefix of its settings (user properties of the node) and the class that writes.
 * A "Custom Java DataStore" names its class under Java_ClassName.
 */
public class DataStoreRegistry {
	private static final Map<String, String[]> TYPES = new LinkedHashMap<String, String[]>();

	static {
		String p = "com.alvator.data2.output.";
		register("Binary", "Binary_", p + "BinaryDataStore");
		register("CSV File", "CSV_", p + "CSVDataStore");
		register("JSON File", "JSON_", p + "JSONDataStore");
		register("JDBC", "JDBC_", p + "JDBCDataStore");
		register("Connection Pool", "JDBC_", p + "JDBCDataStore");
		register("XML File", "XML_", p + "XMLDataStore");
		register("Custom Java DataStore", "Java_", null);
		register("Text File", "Text_", p + "TextDataStore");
		register("MongoDB", "MongoDB_", p + "MongoDBDataStore");
		register("XLSX File", "XLSX_", p + "XlsxDataStore2");
	}

	public static void register(String type, String prefix, String className) {
		TYPES.put(type, new String[] { prefix, className });
	}

	public static String[] getNames() {
		return TYPES.keySet().toArray(new String[0]);
	}

	/** The prefix of the type's settings, or null for an unknown type. */
	public static String getPrefix(String type) {
		String[] t = TYPES.get(type);
		return t == null ? null : t[0];
	}

	/**
	 * A new listener that writes to the store, set up from the store's settings: each setting of
	 * the type's prefix goes to the listener's setter of that name (prefix dropped, first letter
	 * upper case), with ${...} filled from the context (but for the Text store, which fills them
	 * itself). Null when the store's type is unknown.
	 */
	public static DataListener2 getDataListener(PushContext ctx, DataStore store) {
		return getDataListener(ctx, store.getType(), store.getProperties());
	}

	public static DataListener2 getDataListener(PushContext ctx, String type, Map<String, ?> settings) {
		String[] t = TYPES.get(type);
		if (t == null)
			return null;
		String className = t[1] != null ? t[1] : (String) settings.get("Java_ClassName");
		DataListener2 listener;
		try {
			listener = (DataListener2) Class.forName(className).getConstructor().newInstance();
		}
		catch (Exception ex) {
			throw new IllegalStateException("Can't create data store of type " + type + " (" + className + "): " + ex, ex);
		}
		for (Map.Entry<String, ?> e : settings.entrySet()) {
			String key = e.getKey();
			if (!key.startsWith(t[0]) || key.length() == t[0].length() || e.getValue() == null)
				continue;
			String setter = "set" + Character.toUpperCase(key.charAt(t[0].length())) + key.substring(t[0].length() + 1);
			for (Method m : listener.getClass().getMethods()) {
				if (m.getName().equals(setter) && m.getParameterCount() == 1) {
					// The Text store fills its templates' ${...} itself, per record.
					String value = "Text_".equals(t[0]) ? String.valueOf(e.getValue()) : BaseDataSource.substitute(String.valueOf(e.getValue()), ctx);
					try {
						m.invoke(listener, ConvertUtils.convert(value, m.getParameterTypes()[0]));
					}
					catch (Exception ex) {
						throw new IllegalStateException("Can't set " + key + " of the data store: " + ex, ex);
					}
					break;
				}
			}
		}
		return listener;
	}
}
