/*
 * Reads JDBC database metadata and turns it into JDOM documents in the NS_DATASOURCE namespace:
 * driver and product properties, the tables and views a connection can see, and the columns of one
 * table with their primary and foreign keys. Each public entry point first rejects a connector
 * with unresolved substitution parameters, then opens a connection with an empty CallbackMap,
 * reads the metadata and closes the connection in a finally block. SQLExceptions become
 * RuntimeException for general metadata and DataException for table and column metadata. Key
 * lookups swallow their own SQLExceptions, so columns still come back without key elements. Schema
 * inference is handed only to JDBC data sources.
 */
package com.alvator.remote

import java.sql.{Connection, DatabaseMetaData, ResultSet, SQLException}
import java.util.HashSet

import scala.jdk.CollectionConverters._

import com.alvator.arch.LoggingHelper2
import com.alvator.util.StringUtil.notEmpty
import com.alvator.data2.ArgumentMap
import com.alvator.data2.ArgumentMap.CallbackMap
import com.alvator.data2.attributes._
import com.alvator.data2.{DataException, IgnoreJDBCSchema, DataSchema, DefaultPushContext, IDataSource, TableIdentifier}
import com.alvator.data2.Data2Constants._
import com.alvator.data2.datasource.jdbc._

import org.jdom.{Document, Element}

class LocalSchemaAccess extends ISchemaAccess with LoggingHelper2 {

  /**
   * The values map becomes the parameters of a fresh DefaultPushContext, so the JDBC source can
   * resolve them during inference. Any other kind of source gets an empty DataSchema instead of an
   * error.
   */
  override def inferSchema(src: IDataSource, values: java.util.Map[String, String]): DataSchema = {
    src match {
      case jds: JDBCDataSource => {
        val cxt = new DefaultPushContext
        cxt.setParameters(values)
        jds.inferSchema(cxt)
      }
      case _ => new DataSchema
    }
  }

  /**
   * verifyParams runs before connecting, so unresolved substitutions fail before any connection is
   * made. The inner finally closes the connection even when reading fails, and the outer catch
   * wraps errors from both opening and reading.
   */
  override def getMetadata(conn: JDBCConnector): Document = {
    verifyParams(conn)
    try {
      val c = conn.getConnection(new CallbackMap())
      try getMetadata(c)
      finally c.close
    } catch {case ex: SQLException =>
      throw new RuntimeException("Error reading metadata: " + ex, ex)
    }
  }

  /**
   * Adds one field element per DatabaseMetaData property, in a fixed order. The caller owns the
   * connection and must close it.
   */
  def getMetadata(c: Connection): Document = {
    try {
      val root = new Element("metadata", NS_DATASOURCE)
      val metadata = c.getMetaData
      root.addContent(field("catalog-separator", metadata.getCatalogSeparator))
      root.addContent(field("catalog-term", metadata.getCatalogTerm))

      root.addContent(field("database-minor-version", metadata.getDatabaseMinorVersion))
      root.addContent(field("database-major-version", metadata.getDatabaseMajorVersion))
      root.addContent(field("database-product-name", metadata.getDatabaseProductName))
      root.addContent(field("database-product-version", metadata.getDatabaseProductVersion))

      root.addContent(field("driver-major-version", metadata.getDriverMajorVersion))
      root.addContent(field("driver-minor-version", metadata.getDriverMinorVersion))
      root.addContent(field("driver-name", metadata.getDriverName))
      root.addContent(field("driver-version", metadata.getDriverVersion))

      root.addContent(field("extra-name-characters", metadata.getExtraNameCharacters))

      root.addContent(field("identifier-quote-string", metadata.getIdentifierQuoteString))

      root.addContent(field("jdbc-major-version", metadata.getJDBCMajorVersion))
      root.addContent(field("jdbc-minor-version", metadata.getJDBCMinorVersion))

      root.addContent(field("numeric-functions", metadata.getNumericFunctions))

      root.addContent(field("procedure-term", metadata.getProcedureTerm))

      root.addContent(field("schema-term", metadata.getSchemaTerm))
      root.addContent(field("search-string-escape", metadata.getSearchStringEscape))
      root.addContent(field("sql-keywords", metadata.getSQLKeywords))
      root.addContent(field("string-functions", metadata.getStringFunctions))
      root.addContent(field("system-functions", metadata.getSystemFunctions))

      root.addContent(field("time-date-functions", metadata.getTimeDateFunctions))

      new Document(root)
    } catch {case ex: SQLException =>
      throw new RuntimeException("Error reading metadata: " + ex, ex)
    }
  }

  private def field(name: String, value: String): Element = {
    val e = new Element("field", NS_DATASOURCE)
    e.setAttribute("name", name)
    e.setText(value)
    e
  }

  /**
   * Integer properties are written as decimal text, so a driver major version of 4 becomes "4".
   */
  private def field(name: String, value: Int): Element = {
    val e = new Element("field", NS_DATASOURCE)
    e.setAttribute("name", name)
    e.setText(String.valueOf(value))
    e
  }

  /**
   * The identifier-quote-string attribute on the root lets consumers quote the catalog, schema and
   * table names listed below it.
   */
  override def getTableMetadata(conn: JDBCConnector): Document = {
    verifyParams(conn)
    try {
      val root = new Element("metadata", NS_DATASOURCE)
      val c = conn.getConnection(new CallbackMap())
      try {
        val metadata = c.getMetaData
        root.setAttribute("identifier-quote-string", metadata.getIdentifierQuoteString)
        // Only a Pool connector looks up its HikariPool. Any other connector, or a pool name the
        // lookup doesn't find, gives None, and then no patterns narrow the listing.
        buildTables(metadata, root, conn match {
          case p: JDBCConnector.Pool => ConnectionPool.getPool(p.pool)
          case _ => None
        })
      } finally c.close
      new Document(root)
    }
    catch { case ex: SQLException =>
      throw new DataException("Error reading table metadata: " + ex, ex)
    }
  }

  /**
   * Tables are listed before views, so every table element comes before any view element under
   * root.
   */
  private def buildTables(metadata: DatabaseMetaData, root: Element, pool: Option[HikariPool]): Unit = {
    buildStruct(metadata, root, "table", "TABLE", pool)
    buildStruct(metadata, root, "view",  "VIEW", pool)
  }

  /**
   * The pool's catalog, schema and table patterns (none: every object) limit the objects of the
   * single type in filter.
   * System tables, the sys and INFORMATION_SCHEMA schemas and schemas that IgnoreJDBCSchema
   * ignores are left out.
   */
  private def buildStruct(metadata: DatabaseMetaData, root: Element, 
                          `type`: String, filter: String, pool: Option[HikariPool]): Unit = {
    // A missing pattern is passed as null. The types array holds only filter, so each call returns
    // a single object type.
    val tables = metadata.getTables(pool.flatMap(_.optCatalogPattern).orNull, pool.flatMap(_.optSchemaPattern).orNull,
      pool.flatMap(_.optTablePattern).orNull, Array(filter))
    // Distinct TABLE_TYPE values are collected only for the log line below. They include the types
    // of rows that are later skipped.
    val tableTypes = new HashSet[String]
    while (tables.next()) {
      val tableType = tables.getString("TABLE_TYPE")
      tableTypes.add(tableType)
      
      var catalog = tables.getString("TABLE_CAT")
      // A null catalog becomes "", so the attribute is written empty rather than left off by
      // setAttribute.
      if (catalog == null) catalog = ""

      var schema = tables.getString("TABLE_SCHEM")
      // An empty schema string, not null, is also what IgnoreJDBCSchema.ignore and the comparisons
      // below receive.
      if (schema == null) schema = ""

      val tableName = tables.getString("TABLE_NAME")
      
      val ignore = IgnoreJDBCSchema.ignore(schema)
      val systable = "SYSTEM TABLE".equalsIgnoreCase(tableType)
      val sys = "sys".equalsIgnoreCase(schema)
      val information = "INFORMATION_SCHEMA".equalsIgnoreCase(schema)
      
      // A row is kept only when all four flags are false. For example, schema "SYS" matches "sys"
      // regardless of case and is dropped.
      if (List(ignore,systable,sys,information).forall(b => ! b)) {
        val table = new Element(`type`, NS_DATASOURCE)
        setAttribute(table, "catalog", catalog)
        setAttribute(table, "schema", schema)
        setAttribute(table, "name", tableName)
        root.addContent(table)
      }
    }
    tables.close

    val sb = new StringBuilder
    // Each type is followed by ", ", giving for example "TABLE, ". The order follows HashSet
    // iteration.
    tableTypes.asScala.foreach { s => sb.append(s + ", ") }
    log.info("Table types found: " + sb.toString)
  }

  /**
   * A null value leaves the attribute off instead of passing null to JDOM. A row with a null
   * TABLE_NAME, for example, gets no name attribute.
   */
  private def setAttribute(e: Element, name: String, value: String): Unit = {
    if (value != null)
      e.setAttribute(name, value)
  }

  override def getColumnMetadata(conn: JDBCConnector, catalog: String, schema: String, 
                        table: String): Document = {
    // The table element is created without a namespace, unlike the column elements added to it. A
    // null argument leaves its attribute off, and fillInColumnMetadata then reads that attribute
    // back as null.
    val root = new Element("table")
    if (catalog != null) root.setAttribute("catalog", catalog)
    if (schema != null) root.setAttribute("schema", schema)
    if (table != null) root.setAttribute("name", table)
    
    fillInColumnMetadata(conn, root)
    new Document(root)
  }

  @throws(classOf[DataException])
  def fillInColumnMetadata(conn: JDBCConnector, table: Element): Unit = {
    verifyParams(conn)
    
    val tableId = new TableIdentifier
    tableId.catalog = table.getAttributeValue("catalog")
    tableId.schema = table.getAttributeValue("schema")
    tableId.table = table.getAttributeValue("name")
    
    try {
      val c = conn.getConnection(new CallbackMap())
      try {
        val metadata = c.getMetaData
        buildColumns(metadata, table, tableId)
      } finally c.close
    } catch { case ex: SQLException =>
      throw new DataException("Error reading column metadata: " + ex, ex)
    }  
  }  

  @throws(classOf[SQLException])
  def buildColumns(metadata: DatabaseMetaData, table: Element, id: TableIdentifier): Unit = {
    // load the primary keys
    val pkeys = loadPrimaryKeys(metadata, id)
    
    // load the foreign keys
    val fkeys = loadForeignKeys(metadata, id)
    
    // pull the columns now
    val escape = getSearchStringEscape(metadata)
    // Schema and table are escaped because getColumns treats them as LIKE patterns, so "_" and "%"
    // must match literally. The catalog is passed unescaped. The null column pattern asks for
    // every column.
    val columns = metadata.getColumns(id.catalog, safe(escape, id.schema), 
      safe(escape, id.table), null)
    
    while (columns.next()) {
      val col = new Element("column", NS_DATASOURCE)
      val colName = columns.getString("COLUMN_NAME")
      setAttribute(col, "name", colName)
      // DATA_TYPE is the java.sql.Types code, written as a decimal string.
      setAttribute(col, "type", String.valueOf(columns.getInt("DATA_TYPE")))
      setAttribute(col, "type-name", columns.getString("TYPE_NAME"))
      setAttribute(col, "size", String.valueOf(columns.getInt("COLUMN_SIZE")))
      
      val defaultValue = columns.getString("COLUMN_DEF")
      if (defaultValue != null)
        setAttribute(col, "default", defaultValue)

      val nullable = columns.getInt("NULLABLE")
      // attributeNullableUnknown matches neither branch, so such a column gets no Nullable
      // element.
      if (nullable == DatabaseMetaData.attributeNullable)
        col.addContent(new Nullable(true).getElement)
      else if (nullable == DatabaseMetaData.attributeNoNulls)
        col.addContent(new Nullable(false).getElement)

      val comments = columns.getString("REMARKS")
      if (notEmpty(comments))
        col.addContent(new Comments(comments).getElement)
      
      // Keys are matched by exact column name. Each column of a composite key has its own entry,
      // carrying its KEY_SEQ.
      if (pkeys.containsKey(colName))
        col.addContent(pkeys.get(colName).getElement)
        
      if (fkeys.containsKey(colName))
        col.addContent(fkeys.get(colName).getElement)

      table.addContent(col)
    }
    
    columns.close
  }
  
  /**
   * getPrimaryKeys takes exact names rather than patterns, so the names are not escaped here. On a
   * SQLException the rows collected so far are returned, and close is skipped.
   */
  private def loadPrimaryKeys(metadata: DatabaseMetaData,
      id: TableIdentifier): java.util.HashMap[String, PrimaryKey] = {
    
    val pkeys = new java.util.HashMap[String, PrimaryKey]
    try {
      val keys = metadata.getPrimaryKeys(id.catalog, id.schema, id.table)
      if (keys != null) {
        while (keys.next) {
          val keyCol = keys.getString("COLUMN_NAME")
          val seq = keys.getInt("KEY_SEQ")
          val keyName = keys.getString("PK_NAME")
          // A repeated column name overwrites the earlier entry.
          pkeys.put(keyCol, new PrimaryKey(seq, keyName))
        }
        keys.close
      }  
    } catch { case ex: SQLException => /* ignore this error */ }
  
    pkeys
  }
  
  private def loadForeignKeys(metadata: DatabaseMetaData,
      id: TableIdentifier): java.util.HashMap[String, ForeignKey] = {
    
    val fkeys = new java.util.HashMap[String, ForeignKey]
    try {
      // Imported keys are this table's foreign-key columns and the primary-key columns they
      // reference. A column that appears in two foreign keys keeps only the last row read.
      val keys = metadata.getImportedKeys(id.catalog, id.schema, id.table)
      if (keys != null) {
        while (keys.next) {
          val pkTable = keys.getString("PKTABLE_NAME")
          val pkColumn = keys.getString("PKCOLUMN_NAME")
          val fkTable = keys.getString("FKTABLE_NAME")
          // A failed assert throws AssertionError, which the SQLException catch below does not
          // intercept.
          assert(fkTable == id.table)
          val fkColumn = keys.getString("FKCOLUMN_NAME")
          val seq = keys.getInt("KEY_SEQ")
          val name = keys.getString("FK_NAME")
          val updateRule = keys.getInt("UPDATE_RULE")
          val deleteRule = keys.getInt("DELETE_RULE")
          fkeys.put(fkColumn, new ForeignKey(pkTable, pkColumn, seq, name, 
            updateRule, deleteRule))
        }
        keys.close
      }  
    } catch { case ex: SQLException => /* ignore this error */ }
  
    fkeys
  }
  
  private def getSearchStringEscape(metadata: DatabaseMetaData): String = {
    val escape = metadata.getSearchStringEscape
    // A doubled "//" returned by the driver collapses to "/". Any other escape string passes
    // through unchanged.
    escape.replace("//", "/")
  }
  
  /**
   * With escape "\", "my_tab%" becomes "my\_tab\%". A null name is returned as null, which
   * getColumns takes as no restriction.
   */
  private def safe(escape: String, s: String): String = {
    if (s == null) s
    else {
      var ret = s.replace("_", escape + "_")
      ret.replace("%", escape + "%")
    }
  }
  
  /**
   * Any parameter the connector writes into the map counts as unresolved. Each one is logged by
   * name, then one exception reports the count, for example "JDBCConnector has 2 unresolved
   * substitutions."
   */
  private def verifyParams(conn: JDBCConnector): Unit = {
    val map = new ArgumentMap
    conn.extractParameters(map)
    
    val params = map.getParameters.asScala
    if (! params.isEmpty) {
      params.foreach { p => log.error("Unresolved substitution: " + p.getName) }
      throw new RuntimeException("JDBCConnector has " + params.size 
        + " unresolved substitutions.")
    }
  }
}
