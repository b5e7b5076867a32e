/*
 * Supplies the label, tooltip and optional icon shown for each tree node.
 */
package com.alvator.v2.swing.repository

trait RepositoryPresentation {
  def label(node: Any): String
  def tip(node: Any): String
  def icon(node: Any): Option[javax.swing.Icon]
}
