/*
 * Node of the SQL processor; its connector is the first ConnectorNode it links to through an Owns
 * relation.
 */
package com.alvator.data2.datasource.processor.sql;

import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.data2.datasource.processor.ScriptNode;

/** The "SQL" processor's node: its statements, schema and connector (an owned ConnectorNode). */
public class SQLNode extends ScriptNode {
	public String getProcessorType() {
		return "SQL";
	}

	public ConnectorNode getConnectorNode() {
		for (Node n : getOutRelCol(RelType.Owns).getTargetElements())
			if (n instanceof ConnectorNode)
				return (ConnectorNode) n;
		return null;
	}

	public void setConnectorNode(ConnectorNode node) {
		// The current connector is disconnected before the new one is linked. Passing null just
		// removes it.
		ConnectorNode old = getConnectorNode();
		if (old != null)
			old.disconnect();
		if (node != null)
			connectTo(node, RelType.Owns);
	}
}
