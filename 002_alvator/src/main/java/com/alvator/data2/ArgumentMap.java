package com.alvator.data2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Collects the parameters named in text as ${name#type#default} (a backslash escapes the next
 * character) and substitutes values for them.
 */
public class ArgumentMap {

	/** Supplies the value of a parameter; the default is the one written in the text. */
	public interface ICallback {
		String getValue(String name, String defaultValue);
	}

	/** A map of values that answers for the parameters it holds and gives the default for others. */
	public static class CallbackMap extends HashMap<String, String> implements ICallback {
		private static final long serialVersionUID = 1L;

		public String getValue(String name, String defaultValue) {
			String v = get(name);
			return v != null ? v : defaultValue;
		}
	}

	private final LinkedHashMap<String, Parameter> m_Parameters = new LinkedHashMap<String, Parameter>();

	public ArgumentMap() {
	}

	/** Adds the parameters named in the text; the first parameter of a name is kept. True when the text named any. */
	public boolean extractParameters(String text) {
		List<Parameter> found = extractListofParameters(text);
		for (Parameter p : found)
			addParameter(p);
		return !found.isEmpty();
	}

	public void addParameter(Parameter p) {
		if (!m_Parameters.containsKey(p.getName()))
			m_Parameters.put(p.getName(), p);
	}

	public boolean contains(String name) {
		return m_Parameters.containsKey(name);
	}

	public List<Parameter> getParameters() {
		return new ArrayList<Parameter>(m_Parameters.values());
	}

	public void resetParameters() {
		m_Parameters.clear();
	}

	/** The parameters named in the text, in order of appearance (repeats included). */
	public static List<Parameter> extractListofParameters(String text) {
		List<Parameter> list = new ArrayList<Parameter>();
		if (text == null)
			return list;
		int pos = 0;
		while ((pos = text.indexOf("${", pos)) >= 0) {
			int end = close(text, pos + 2);
			if (end < 0)
				break;
			String[] parts = split(text.substring(pos + 2, end));
			if (parts[0].length() > 0 && !parts[0].startsWith("--"))
				list.add(new Parameter(parts[0], parts[1], parts[2]));
			pos = end + 1;
		}
		return list;
	}

	/** Replaces each ${...} by its default value. */
	public static String getDefaultString(String text) {
		return substitute(text, new CallbackMap());
	}

	/** Replaces each ${...} by the value the callback gives for it (null gives an empty string). */
	public static String substitute(String text, ICallback callback) {
		if (text == null || text.indexOf("${") < 0)
			return text;
		StringBuilder sb = new StringBuilder();
		int prev = 0;
		int pos = 0;
		while ((pos = text.indexOf("${", pos)) >= 0) {
			int end = close(text, pos + 2);
			if (end < 0)
				break;
			sb.append(text, prev, pos);
			String[] parts = split(text.substring(pos + 2, end));
			if (!parts[0].startsWith("--")) {
				String v = callback.getValue(parts[0], parts[2]);
				if (v != null)
					sb.append(v);
			}
			pos = prev = end + 1;
		}
		sb.append(text.substring(prev));
		return sb.toString();
	}

	private static int close(String text, int from) {
		for (int i = from; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\\')
				i++;
			else if (ch == '}')
				return i;
		}
		return -1;
	}

	private static String[] split(String body) {
		StringBuilder[] sb = { new StringBuilder(), new StringBuilder(), new StringBuilder() };
		int idx = 0;
		for (int i = 0; i < body.length(); i++) {
			char ch = body.charAt(i);
			if (ch == '\\' && i + 1 < body.length())
				sb[idx].append(body.charAt(++i));
			else if (ch == '#' && idx < 2)
				idx++;
			else
				sb[idx].append(ch);
		}
		return new String[] { sb[0].toString().trim(), sb[1].toString().trim(), sb[2].toString().trim() };
	}
}
