package com.alvator.data2.datasource.processor.sql;

import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataException;
import com.alvator.data2.PushContext;

import java.sql.Connection;

/** Where an SQL processor gets its connection; its settings are user properties. */
public abstract class ConnectorNode extends Node {
	/** A new connection; the caller closes it. */
	public abstract Connection getConnection(PushContext ctx) throws DataException;
}
