package com.alvator.data2.datasource.jdbc;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import ambience.api.JDBCConnectionPools;
import java.sql.Connection;

/**
 * Where a JDBC data source gets its connections.
 */
public abstract class JDBCConnector {

	/** A new connection; the caller closes it. The callback gives values of parameters in the settings. */
	public abstract Connection getConnection(ArgumentMap.ICallback callback) throws DataException;

	/** Adds the parameters named in the settings to the map. */
	public abstract void extractParameters(ArgumentMap map);

	/** Connections from a named pool of the registered JDBCConnectionPools service. */
	public static class Pool extends JDBCConnector {
		public String pool = "";

		public Pool() {
		}

		public Pool(String pool) {
			this.pool = pool;
		}

		public Connection getConnection(ArgumentMap.ICallback callback) throws DataException {
			String name = ArgumentMap.substitute(pool, callback);
			JDBCConnectionPools pools = com.alvator.data2.Services.find(JDBCConnectionPools.class);
			scala.Option<Connection> c;
			try {
				c = pools == null ? scala.Option.<Connection>empty() : pools.getConnection(name);
			}
			catch (RuntimeException ex) {
				throw new DataException("Can't connect through pool " + name + ": " + ex.getMessage(), ex);
			}
			if (c.isEmpty())
				throw new DataException("Connection pool not available: " + name);
			return c.get();
		}

		public void extractParameters(ArgumentMap map) {
			map.extractParameters(pool);
		}

		public boolean equals(Object o) {
			return o instanceof Pool && String.valueOf(((Pool) o).pool).equals(String.valueOf(pool));
		}

		public int hashCode() {
			return String.valueOf(pool).hashCode();
		}

		public String toString() {
			return pool;
		}
	}
}
