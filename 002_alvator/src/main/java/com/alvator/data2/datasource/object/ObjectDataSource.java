/*
 * Pushes the records of this source: objects() turns the script into one result, either a new
 * instance of a named class or the value of a Rhino script; items() turns that result into a
 * sequence of items; and field() reads each schema column from each item. pushTo runs these in
 * that order, then hands each row to the listener. The result is computed before startData is
 * called, so a script or class error stops the push before the listener hears anything. The script
 * text is the only state, set by setJavaScript or loadFrom.
 */
package com.alvator.data2.datasource.object;

import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.BaseDataSource;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jdom.Element;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Records taken from Java objects (type "Java"). The script is either the name of a Java class,
 * whose new instance gives the objects, or JavaScript whose result gives them (Java classes are
 * reached through "Packages"; the parameter values are in "parameters"). The objects may be an
 * array, a collection or an iterator of items; each item is a Map or a bean (read by column name),
 * a list or array (read by position), or a single value for a one-column schema.
 */
public class ObjectDataSource extends BaseDataSource {
	/**
	 * Never null: the setter and loadFrom both turn null into "", so trim() in objects() is always
	 * callable.
	 */
	private String m_JavaScript = "";

	public ObjectDataSource() {
	}

	public ObjectDataSource(String name, DataSchema schema) {
		super(name, schema);
	}

	public String getType() {
		return "Java";
	}

	public String getJavaScript() {
		return m_JavaScript;
	}

	public void setJavaScript(String script) {
		m_JavaScript = script == null ? "" : script;
	}

	protected String[] getParameterTexts() {
		return new String[] { m_JavaScript };
	}

	private Object objects(PushContext ctx) throws DataException {
		String script = m_JavaScript.trim();
		// A dotted name of two or more segments of letters, digits, '_' or '$'. For example
		// "java.util.ArrayList" matches, but "ArrayList" or "list()" does not and runs as a
		// script. A new ArrayList gives an empty iterator, so zero records.
		if (script.matches("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)+")) {
			try {
				// Loaded and initialized through the thread's context class loader; getConstructor
				// only finds a public no-argument constructor.
				return Class.forName(script, true, Thread.currentThread().getContextClassLoader()).getConstructor().newInstance();
			}
			catch (ClassNotFoundException ex) {
				// not a class name: run it as a script
			}
			catch (Exception ex) {
				// The name did resolve to a class, but it could not be built (no public
				// no-argument constructor, an abstract class, or a constructor that threw), so
				// falling back to the script would be wrong.
				throw new DataException("Can't create " + script + ": " + ex, ex);
			}
		}
		// Binds a Rhino context to this thread; the exit in finally must pair with it even when
		// evaluation fails.
		Context cx = Context.enter();
		try {
			ScriptableObject scope = cx.initStandardObjects();
			ScriptableObject.putProperty(scope, "parameters", Context.javaToJS(ctx.getParameters(), scope));
			return cx.evaluateString(scope, m_JavaScript, getName(), 1, null);
		}
		catch (RhinoException ex) {
			throw new DataException("Script error: " + ex.getMessage(), ex);
		}
		finally {
			Context.exit();
		}
	}

	/**
	 * Turns Rhino-wrapped Java objects back into themselves and JavaScript undefined into null,
	 * which items() treats as no records.
	 */
	private static Object unwrap(Object o) {
		if (o instanceof Wrapper)
			return ((Wrapper) o).unwrap();
		if (o instanceof Undefined)
			return null;
		return o;
	}

	/**
	 * JavaScript arrays and Java arrays, including primitive ones, are copied by index. Iterators
	 * and Iterables are used as they are. A Map is not Iterable, so a Map, a bean or a plain value
	 * becomes a single item.
	 */
	private static Iterator<?> items(Object o) {
		o = unwrap(o);
		if (o == null)
			return new ArrayList<Object>().iterator();
		if (o instanceof NativeArray) {
			List<Object> list = new ArrayList<Object>();
			NativeArray a = (NativeArray) o;
			for (int i = 0; i < a.getLength(); i++)
				list.add(a.get(i, a));
			return list.iterator();
		}
		if (o instanceof Iterator)
			return (Iterator<?>) o;
		if (o instanceof Iterable)
			return ((Iterable<?>) o).iterator();
		if (o.getClass().isArray()) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(o); i++)
				list.add(Array.get(o, i));
			return list.iterator();
		}
		List<Object> one = new ArrayList<Object>();
		one.add(o);
		return one.iterator();
	}

	/**
	 * Maps are read by exact key, lists and arrays by column position (past the end gives null),
	 * and JavaScript objects by property. A plain value fills only a one-column schema. Anything
	 * else is read as a bean whose property name matches the column ignoring case, with null when
	 * none matches.
	 */
	private static Object field(Object item, String name, int index, int columns) throws DataException {
		item = unwrap(item);
		if (item == null)
			return null;
		if (item instanceof Map)
			return ((Map<?, ?>) item).get(name);
		if (item instanceof List)
			return index < ((List<?>) item).size() ? unwrap(((List<?>) item).get(index)) : null;
		if (item.getClass().isArray())
			return index < Array.getLength(item) ? unwrap(Array.get(item, index)) : null;
		if (item instanceof Scriptable) {
			Object v = ScriptableObject.getProperty((Scriptable) item, name);
			return v == Scriptable.NOT_FOUND ? null : unwrap(v);
		}
		if (item instanceof String || item instanceof Number || item instanceof Boolean || item instanceof java.util.Date)
			return columns == 1 ? item : null;
		try {
			BeanInfo info = Introspector.getBeanInfo(item.getClass());
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getName().equalsIgnoreCase(name) && pd.getReadMethod() != null)
					return pd.getReadMethod().invoke(item);
			}
			return null;
		}
		catch (Exception ex) {
			throw new DataException("Can't read " + name + " of " + item.getClass().getName() + ": " + ex, ex);
		}
	}

	/**
	 * Checks for abort before each item. A false from the listener stops the loop, but endData is
	 * still sent.
	 */
	public void pushTo(PushContext ctx, DataListener dl) throws DataException {
		DataSchema schema = getSchema();
		int n = schema.getColumnCount();
		Iterator<?> it = items(objects(ctx));
		dl.startData(this);
		while (!ctx.isAborted() && it.hasNext()) {
			Object item = it.next();
			Object[] values = new Object[n];
			for (int i = 0; i < n; i++)
				values[i] = columnValue(schema, i, field(item, schema.getColumnName(i), i, n));
			ctx.throb();
			if (!dl.processRecord(new DataRecord(schema, values)))
				break;
		}
		dl.endData(this);
	}

	public void saveTo(Element element) {
		// Written in the datasource namespace under "javascript", the same child that loadFrom
		// reads.
		Element js = new Element("javascript", com.alvator.data2.datasource.DataSourceDefinition.NS_DATASOURCE);
		js.setText(m_JavaScript);
		element.addContent(js);
	}

	public void loadFrom(Element element) {
		String js = element.getChildText("javascript", com.alvator.data2.datasource.DataSourceDefinition.NS_DATASOURCE);
		m_JavaScript = js == null ? "" : js;
	}
}
