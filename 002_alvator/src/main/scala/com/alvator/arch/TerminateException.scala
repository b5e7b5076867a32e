package com.alvator.arch

/**
 * Thrown to stop a job, with the exit code and the reason.
 */
case class TerminateException(code: Int, msg: String) extends RuntimeException(msg)
