/*
 * Pairs a traversal position with a text note and prints both compactly.
 */
package com.alvator.opc.docprocessor

final case class BTInfo(bt: Backtrack, info: String) {
    override def toString(): String = s"BTInfo($bt $info)"
}
