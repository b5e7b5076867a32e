/*
 * Names a token kind, its regex and an optional color.
 */
package com.alvator.editor

import java.awt.Color

case class TokenType(name: String, expression: String, color: Option[Color])
