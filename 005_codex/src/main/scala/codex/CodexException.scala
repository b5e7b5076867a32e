/*
 * An exception for codex errors that carries only a message, no cause.
 */
package codex

class CodexException(message: String) extends Exception(message)
