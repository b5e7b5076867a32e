//-------------------------------------------------------------------------------
// Elixir QB - Actions
//-------------------------------------------------------------------------------
package com.alvator.qb

import com.alvator.arch._

/**
 * Ties every query builder action to the QB resource bundle, so subclasses supply only the name.
 */
abstract class QBAction(name:String) extends ElixirAction(I18N.QueryBuilder, name) {}
