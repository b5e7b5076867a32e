package com.alvator.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles a string value that consists of pairs of the form
 * name="quoted string value"# ... Values may not contain a " character.
 */
public class StringMap
{
	public StringMap()
	{
	}

	/**
	 * A name is everything up to '=', including any earlier unmatched text. Text that does not
	 * match a pair is skipped. For duplicate names, the last one wins.
	 */
	public StringMap(String list)
	{
		Matcher matcher = PATTERN.matcher(list);
		while (matcher.find()) {
			m_Map.put(matcher.group(1), matcher.group(2));
		}
	}

	/**
	 * A pair with a null name or value is ignored.
	 */
	public void put(String name, String value)
	{
		if (name != null && value != null) {
			m_Map.put(name, value);
		}
	}

	public String get(String name)
	{
		return m_Map.get(name);
	}

	/**
	 * Pairs come out in HashMap iteration order, not insertion order.
	 */
	public String asString()
	{
		StrBuffer buff = new StrBuffer();
		for (Map.Entry<String,String> entry: m_Map.entrySet()) {
			buff.append(entry.getKey() + "=\"" + entry.getValue() + "\"#");
		}
		return buff.toString();
	}

	private Map<String,String> m_Map = new HashMap<String,String>();

	private static final String PAIR = "([^=]*)=\\\"([^\\\"]*)\\\"#";
	private static final Pattern PATTERN = Pattern.compile(PAIR);

}
