package com.alvator.arch

/** Gives a class or object a public `log` named after its class. */
trait LoggingHelper2 extends LoggingHelperOld
