/*
 * Stores pushed records in a database table over one connection held from startData to endData.
 * startData connects, quotes identifiers with the driver's quote string, creates or empties the
 * table, and prepares an INSERT. With update-insert, primary key columns and at least one other
 * column, it also prepares an UPDATE. processRecord tries the UPDATE first and falls back to the
 * INSERT; refused records go to a CSV error store opened on demand. endData commits when
 * auto-commit is off, then closes the statements, the connection and the error store.
 */
package com.alvator.data2.output

import java.sql.{Connection, DriverManager, PreparedStatement, SQLException}

import com.alvator.data2._
import com.alvator.data2.attributes.PrimaryKey
import com.alvator.data2.datasource.jdbc.JDBCConnector
import com.alvator.data2.output.sql.Dialect

/**
 * Writes the records into a database table, through a named connection pool (fileURL) or a JDBC
 * URL with user and password. The table is created (types from the dialect) unless it exists, and
 * emptied first unless appending. With update-insert, a record whose primary key (PrimaryKey
 * attributes) is already stored updates that row. Values are always sent as statement
 * parameters. A record the database refuses is written, with the error, to the error store (a CSV
 * at the error store URL) when one is set; otherwise the push fails.
 */
class JDBCDataStore extends AbstractDataStore {
  private var pool = ""
  private var jdbcURL = ""
  private var user = ""
  private var password = ""
  private var tableName = ""
  private var exists = false
  private var autoCommit = true
  private var updateInsert = false
  private var dialectName = ""
  private var errorStoreURL = ""

  private var conn: Connection = _
  private var insert: PreparedStatement = _
  private var update: PreparedStatement = _
  private var schema: DataSchema = _
  private var keys: Seq[Int] = Nil
  private var errorStore: CSVDataStore = _
  private var errorSchema: DataSchema = _
  private var errorCount = 0

  /** The name of the connection pool. */
  def setFileURL(s: String): Unit = pool = Option(s).getOrElse("")
  def setPool(s: String): Unit = setFileURL(s)
  override def setURL(s: String): Unit = jdbcURL = Option(s).getOrElse("")
  def setUser(s: String): Unit = user = Option(s).getOrElse("")
  def setPassword(s: String): Unit = password = Option(s).getOrElse("")
  def setTableName(s: String): Unit = tableName = Option(s).getOrElse("")
  def setExists(b: Boolean): Unit = exists = b
  def setAutoCommit(b: Boolean): Unit = autoCommit = b
  def setUpdateInsert(b: Boolean): Unit = updateInsert = b
  def setDialect(s: String): Unit = dialectName = Option(s).getOrElse("")
  def setErrorStoreURL(s: String): Unit = errorStoreURL = Option(s).getOrElse("")

  /** The number of records sent to the error store. */
  def getErrorCount: Int = errorCount

  private def sub(s: String) = com.alvator.data2.datasource.BaseDataSource.substitute(s, context)

  @throws[DataException]
  private def connect(): Connection = {
    // The pool wins: when both a pool and a JDBC URL are set, the URL, user and password are not
    // used.
    if (pool.trim.nonEmpty) {
      val values = new ArgumentMap.CallbackMap()
      values.putAll(context.getParameters)
      new JDBCConnector.Pool(pool).getConnection(values)
    } else if (jdbcURL.trim.nonEmpty) {
      // The URL, user and password have context parameters put in before connecting.
      try DriverManager.getConnection(sub(jdbcURL), sub(user), sub(password))
      catch { case ex: SQLException => throw new DataException("Can't connect to " + sub(jdbcURL) + ": " + ex.getMessage, ex) }
    } else throw new DataException("No connection pool or JDBC URL given")
  }

  def startData(src: IDataSource): Unit = try {
    schema = src.getSchema
    conn = connect()
    conn.setAutoCommit(autoCommit)
    val md = conn.getMetaData
    // A blank or absent quote string from the driver gives "", and identifiers are then sent
    // unquoted.
    val q = Option(md.getIdentifierQuoteString).map(_.trim).filter(_.nonEmpty).getOrElse("")
    // Embedded quote characters are doubled: with q = ", column a"b becomes "a""b".
    def quote(id: String) = q + id.replace(q, q + q) + q
    // Each dot-separated part is quoted on its own: with double quotes, sales.items becomes
    // "sales"."items".
    val table = sub(tableName).split('.').map(p => quote(p.trim)).mkString(".")
    if (sub(tableName).trim.isEmpty) throw new DataException("No table name given")
    val cols = (0 until schema.getColumnCount).map(i => quote(schema.getColumnName(i)))
    // The dialect is picked from the configured name and the database product name; it gives each
    // column's SQL type when the table is created.
    val dialect = Dialect.find(dialectName, md.getDatabaseProductName)
    val st = conn.createStatement()
    try {
      // When exists is false the table is created whether or not appending; rows are deleted only
      // from an existing table when not appending.
      if (!exists) {
        val defs = (0 until schema.getColumnCount).map(i => cols(i) + " " + dialect.sqlType(schema.getColumnType(i)))
        st.executeUpdate("CREATE TABLE " + table + " (" + defs.mkString(", ") + ")")
      } else if (!append) st.executeUpdate("DELETE FROM " + table)
    } finally st.close()
    insert = conn.prepareStatement("INSERT INTO " + table + " (" + cols.mkString(", ") + ") VALUES (" + cols.map(_ => "?").mkString(", ") + ")")
    // keys holds the indexes of the columns that carry a PrimaryKey attribute.
    keys = (0 until schema.getColumnCount).filter(i => schema.getAttribute(i, classOf[PrimaryKey]) != null)
    if (updateInsert && keys.nonEmpty) {
      val others = (0 until schema.getColumnCount).filterNot(keys.contains)
      // When every column is a key there is nothing to SET, so no UPDATE is prepared and every
      // record is inserted.
      if (others.nonEmpty)
        update = conn.prepareStatement("UPDATE " + table + " SET " + others.map(i => cols(i) + " = ?").mkString(", ") +
          " WHERE " + keys.map(i => cols(i) + " = ?").mkString(" AND "))
    }
    errorCount = 0
  } catch {
    // The connection is closed before the failure leaves, so a failed start leaves no statement or
    // connection open.
    case ex: DataException => close(); fail("Can't write table " + tableName, ex)
    case ex: SQLException => close(); fail("Can't write table " + tableName, ex)
  }

  /**
   * The SQL date subtypes are matched first because they extend java.util.Date; any other
   * java.util.Date is sent as a timestamp and keeps its time of day.
   */
  private def bind(st: PreparedStatement, idx: Int, v: AnyRef): Unit = v match {
    case d: java.sql.Timestamp => st.setTimestamp(idx, d)
    case d: java.sql.Time => st.setTime(idx, d)
    case d: java.sql.Date => st.setDate(idx, d)
    case d: java.util.Date => st.setTimestamp(idx, new java.sql.Timestamp(d.getTime))
    case other => st.setObject(idx, other)
  }

  def processRecord(rec: DataRecord): Boolean = {
    val data = rec.getData
    try {
      val updated = update != null && {
        // Binding follows the UPDATE's placeholders, SET columns first and WHERE keys last: with
        // columns id (key), a and b, the parameters are a, b, id.
        val others = (0 until schema.getColumnCount).filterNot(keys.contains)
        (others ++ keys).zipWithIndex.foreach { case (c, j) => bind(update, j + 1, data(c)) }
        // An update count of 0 means no stored row has that key, so the record is inserted
        // instead.
        update.executeUpdate() > 0
      }
      if (!updated) {
        // A record shorter than the schema gets nulls for its missing columns.
        for (i <- 0 until schema.getColumnCount) bind(insert, i + 1, if (i < data.length) data(i) else null)
        insert.executeUpdate()
      }
    } catch {
      case ex: SQLException =>
        // Without an error store URL the first refused record closes the connection and stops the
        // push; with one, the push goes on.
        if (errorStoreURL.trim.isEmpty) { close(); fail("Can't store record " + rec, ex) }
        storeError(rec, ex)
    }
    true
  }

  private def storeError(rec: DataRecord, ex: SQLException): Unit = {
    // The error store is opened by the first refused record, so no error file is written when
    // every record is stored. Its schema is the data schema plus an Error column holding the
    // database message.
    if (errorStore == null) {
      val b = new SchemaBuilder(schema)
      b.add("Error", DataType.STRING)
      errorSchema = b.getSchema
      errorStore = new CSVDataStore()
      errorStore.setContext(context)
      errorStore.setURL(errorStoreURL)
      errorStore.startData(new com.alvator.data2.datasource.NullDataSource() {
        override def getSchema: DataSchema = errorSchema
      })
    }
    errorCount += 1
    errorStore.processRecord(new DataRecord(errorSchema, rec.getData :+ ex.getMessage))
  }

  private def close(): Unit = {
    // Close errors are dropped so close can run while another failure is being reported; nulling
    // the fields makes a second call do nothing.
    Seq(insert, update).filter(_ != null).foreach(s => try s.close() catch { case _: SQLException => })
    if (conn != null) try conn.close() catch { case _: SQLException => }
    insert = null; update = null; conn = null
  }

  def endData(src: IDataSource): Unit = {
    // A failed commit still reaches the finally block, so the connection and the error store are
    // closed either way.
    try if (conn != null && !autoCommit) conn.commit()
    catch { case ex: SQLException => close(); fail("Can't commit table " + tableName, ex) }
    finally {
      close()
      if (errorStore != null) { errorStore.endData(src); errorStore = null }
    }
  }
}
