/*
 * Checks that a placeholder with no closing brace at the end of the text is copied through as is,
 * while the complete placeholder before it is replaced.
 */
package com.alvator.util

import java.time.Duration

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.function.ThrowingSupplier

/** "${key}" placeholders in icon names and paths. */
class VariableSubstitutionTest {
  @Test def aPlaceholderLeftOpenAtTheEndIsKeptAsText(): Unit = {
    val substituted: ThrowingSupplier[String] = () => VariableSubstitution.substitute("${dir}/open.gif ${dir", java.util.Map.of("dir", "images"))
    // The preemptive ten-second limit fails the test if substitution never returns, instead of
    // letting it hang.
    assertEquals("images/open.gif ${dir", assertTimeoutPreemptively(Duration.ofSeconds(10), substituted))
  }
}
