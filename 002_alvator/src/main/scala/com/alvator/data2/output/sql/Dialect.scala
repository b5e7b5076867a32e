/*
 * Maps each DataType to the column type a database should use when tables are created. Every
 * dialect in All is the base map with some entries replaced, so a type that a dialect does not
 * override keeps its base column type. sqlType falls back to Generic and then to VARCHAR(4000).
 * find picks a dialect by its given name first, then by the database product name, then Generic.
 */
package com.alvator.data2.output.sql

import com.alvator.data2.DataType

/**
 * The column types a database uses, for the tables a JDBC data store creates.
 */
final case class Dialect(name: String, types: Map[DataType, String]) {
  /**
   * Lookup order is this dialect's map, then Generic's, then VARCHAR(4000). H2 overrides only
   * STRING, yet LONG still gives BIGINT because its map was built from base.
   */
  def sqlType(t: DataType): String = types.getOrElse(t, Dialect.Generic.types.getOrElse(t, "VARCHAR(4000)"))
}

object Dialect {
  private val base: Map[DataType, String] = Map(
    DataType.STRING -> "VARCHAR(4000)", DataType.LONG -> "BIGINT", DataType.DOUBLE -> "DOUBLE PRECISION",
    DataType.DECIMAL -> "DECIMAL(31,10)", DataType.BOOLEAN -> "BOOLEAN", DataType.DATE -> "DATE", DataType.TIME -> "TIME",
    DataType.TIMESTAMP -> "TIMESTAMP", DataType.BYTE_ARRAY -> "BLOB", DataType.UNKNOWN -> "VARCHAR(4000)")

  val Generic: Dialect = Dialect("Generic", base)

  /**
   * In `base ++ overrides` the right-hand entries win. The list order matters to find, since the
   * first match is returned.
   */
  val All: List[Dialect] = List(
    Generic,
    Dialect("PostgreSQL", base ++ Map(DataType.STRING -> "TEXT", DataType.DECIMAL -> "NUMERIC", DataType.BYTE_ARRAY -> "BYTEA", DataType.UNKNOWN -> "TEXT")),
    Dialect("MySQL", base ++ Map(DataType.STRING -> "TEXT", DataType.DOUBLE -> "DOUBLE", DataType.BYTE_ARRAY -> "LONGBLOB", DataType.TIMESTAMP -> "DATETIME", DataType.UNKNOWN -> "TEXT")),
    Dialect("Oracle", base ++ Map(DataType.STRING -> "VARCHAR2(4000)", DataType.LONG -> "NUMBER(19)", DataType.DOUBLE -> "BINARY_DOUBLE",
      DataType.DECIMAL -> "NUMBER", DataType.BOOLEAN -> "NUMBER(1)", DataType.TIME -> "DATE", DataType.UNKNOWN -> "VARCHAR2(4000)")),
    Dialect("SQL Server", base ++ Map(DataType.STRING -> "NVARCHAR(MAX)", DataType.DOUBLE -> "FLOAT", DataType.BOOLEAN -> "BIT",
      DataType.TIMESTAMP -> "DATETIME2", DataType.BYTE_ARRAY -> "VARBINARY(MAX)", DataType.UNKNOWN -> "NVARCHAR(MAX)")),
    Dialect("H2", base ++ Map(DataType.STRING -> "VARCHAR")),
    Dialect("Derby", base ++ Map(DataType.DOUBLE -> "DOUBLE", DataType.STRING -> "VARCHAR(4000)")))

  def getNames: Array[String] = All.map(_.name).toArray

  /** The dialect of the name; else the one whose name the database product name contains; else Generic. */
  def find(name: String, productName: String): Dialect =
    // A given name matches ignoring case and surrounding spaces; a null name skips to the product
    // match. The product match lowercases both sides and strips spaces from the dialect name only.
    // For example "Microsoft SQL Server" becomes "microsoft sql server", which does not contain
    // "sqlserver", so the extra "microsoft" test is what selects SQL Server. Generic is never
    // matched by product name.
    All.find(d => name != null && d.name.equalsIgnoreCase(name.trim))
      .orElse(All.find(d => productName != null && d.name != "Generic" && productName.toLowerCase.contains(d.name.toLowerCase.replace(" ", "")) ||
        productName != null && d.name == "SQL Server" && productName.toLowerCase.contains("microsoft")))
      .getOrElse(Generic)
}
