package com.alvator.canvas

/**
 * Imported by the shape helpers for text enrichments; the helpers use none beyond the JDK's, so it
 * adds nothing of its own.
 */
object TextSugar
