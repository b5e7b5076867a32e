/*
 * Holds one matched token: its text, type and start offset.
 */
package com.alvator.editor

case class Token(value: String, tokenType: TokenType, pos: Int)
