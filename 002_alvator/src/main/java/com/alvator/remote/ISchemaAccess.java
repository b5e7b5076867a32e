/*
 * Declares schema access for the application: inferring a DataSchema for a data source from string
 * properties, and reading JDBC metadata as JDOM documents in three forms (overall, per table, and
 * per column of a named catalog, schema and table), with every method able to throw DataException.
 */
package com.alvator.remote;

import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import org.jdom.Document;

import java.util.Map;

public interface ISchemaAccess {

  public DataSchema inferSchema(IDataSource dataSource, Map<String, String> properties)
      throws DataException;

  public Document getMetadata(JDBCConnector conn) throws DataException;

  public Document getTableMetadata(JDBCConnector conn) throws DataException;

  public Document getColumnMetadata(JDBCConnector conn, String catalog, String schema, String tableName)
      throws DataException;
}
