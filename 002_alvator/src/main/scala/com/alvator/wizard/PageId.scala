/*
 * Wraps a page's string name as its own value-class type.
 */
package com.alvator.wizard

final case class PageId(value: String) extends AnyVal
