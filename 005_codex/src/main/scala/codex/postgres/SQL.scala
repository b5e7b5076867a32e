/*
 * Models SQL text with its ordered parameters, and wrappers whose prefix and suffix enclose inner
 * SQL while keeping parameters in text order.
 */
package codex.postgres

import codex._

object SQL {
  val empty: SQL = SQL("", Nil)
}

final case class SQL(sql: String, params: List[CodexValue])

object SQLWrapper {
  val empty: SQLWrapper = SQLWrapper("", "", Nil, Nil)
}

/**
 * Nesting puts the outer prefix first and the outer suffix last: "A(",")" wrapping "B(",")" gives
 * "A(B(" and "))", and parameters follow the same order.
 */
final case class SQLWrapper(prefix: String, suffix: String, preParams: List[CodexValue], postParams: List[CodexValue]) {
  def wrap(inner: SQLWrapper): SQLWrapper = if (this == SQLWrapper.empty) {
    inner
  } else if (inner == SQLWrapper.empty) {
    this
  } else {
    SQLWrapper(
      prefix = prefix + inner.prefix,
      suffix = inner.suffix + suffix,
      preParams = preParams ::: inner.preParams,
      postParams = inner.postParams ::: postParams
    )
  }

  /**
   * If this wrapper is empty, the inner SQL is returned as it is.
   */
  def wrap(inner: SQL): SQL = if (this == SQLWrapper.empty) {
    inner
  } else {
    SQL(
      sql = prefix + inner.sql + suffix,
      params = preParams ::: inner.params ::: postParams
    )
  }
}
