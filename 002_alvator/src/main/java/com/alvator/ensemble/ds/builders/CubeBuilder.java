package com.alvator.ensemble.ds.builders;

import com.alvator.canvas.graph.Node;

/**
 * Reads the settings of a cube node that are kept as one user property, one value per row or
 * column joined with '#'.
 */
public class CubeBuilder {
	/**
	 * The count values of the property; missing or empty ones are the default value.
	 */
	public static String[] loadUserProperty(Node node, String name, String defaultValue, int count) {
		String value = node.getUserProperty(name);
		String[] parts = value == null ? new String[0] : value.split("#", -1);
		String[] result = new String[count];
		for (int i = 0; i < count; i++)
			result[i] = i < parts.length && parts[i].length() > 0 ? parts[i] : defaultValue;
		return result;
	}
}
