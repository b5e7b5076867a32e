package com.alvator.data2.datasource.processor.map;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alvator.data2.DataSchema;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.ensemble.canvas.SchemaNode;

/**
 * The "MapField" processor's node: the reference data source, the map from source columns to the
 * reference columns whose values must match, and the schema it gives (owned SchemaNode). The map
 * is kept as tab-separated source=reference pairs.
 */
public class MapFieldNode extends ProcessorNode {
	public String getProcessorType() {
		return "MapField";
	}

	public String getReferenceDataSource() {
		return getUserProperty("reference");
	}

	public void setReferenceDataSource(String name) {
		if (name == null)
			removeUserProperty("reference");
		else
			setUserProperty("reference", name);
	}

	public Map<String, String> getMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String s = getUserProperty("map");
		if (s != null && s.length() > 0) {
			for (String pair : s.split("\t")) {
				int eq = pair.indexOf('=');
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	public void setMap(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet())
			sb.append(sb.length() > 0 ? "\t" : "").append(e.getKey()).append('=').append(e.getValue());
		setUserProperty("map", sb.toString());
	}

	public DataSchema getSchema() {
		return SchemaNode.of(this);
	}

	public void setSchema(DataSchema schema) {
		SchemaNode.put(this, schema);
	}

	/** The source columns, then the reference columns that are not mapped and not already there. */
	public static DataSchema inferSchema(MapFieldNode node, DataSchema source, DataSchema reference) {
		if (source == null)
			return null;
		SchemaBuilder sb = new SchemaBuilder(source);
		if (reference != null) {
			Map<String, String> map = node.getMap();
			for (int i = 0; i < reference.getColumnCount(); i++) {
				String name = reference.getColumnName(i);
				if (!map.containsValue(name) && !sb.contains(name))
					sb.add(name, reference.getColumnType(i), reference.getAttributes(i));
			}
		}
		return sb.getSchema();
	}
}
