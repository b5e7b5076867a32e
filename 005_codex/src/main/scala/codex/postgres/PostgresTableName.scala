/*
 * Table name that countDocumentsT passes through JDBCUtil.fieldName before splicing it into SQL.
 */
package codex.postgres

final case class PostgresTableName(name: String)
