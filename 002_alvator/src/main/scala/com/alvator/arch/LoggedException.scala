package com.alvator.arch

/**
 * A failure whose details have already been written to the log.
 */
class LoggedException(msg: String) extends Exception(msg)
