/*
 * Gets SQL processor connections from the JDBC pool named by the node's "pool" property.
 */
package com.alvator.data2.datasource.processor.sql;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.jdbc.JDBCConnector;

import java.sql.Connection;

/** Connections from the JDBC connection pool named under "pool". */
public class SQLPoolNode extends ConnectorNode {
	public Connection getConnection(PushContext ctx) throws DataException {
		// The push parameters are handed to the pool as its argument values.
		ArgumentMap.CallbackMap values = new ArgumentMap.CallbackMap();
		values.putAll(ctx.getParameters());
		return new JDBCConnector.Pool(getUserProperty("pool")).getConnection(values);
	}
}
