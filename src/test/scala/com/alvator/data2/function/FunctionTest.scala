/*
 * Checks the aggregate functions that a LocalFunctionFactory hands out by name. Each check builds
 * a fresh function through run, feeds it values one by one with update and reads getResult. It
 * covers the results over one mixed column, how the result type follows the input values, and what
 * empty input, unknown names and reset give.
 */
package com.alvator.data2.function

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2.DataType

class FunctionTest {
  private val factory = new LocalFunctionFactory

  /**
   * The factory is always asked for a LONG function, whatever values follow. Each value is passed
   * as AnyRef, so 4L reaches update as a java.lang.Long.
   */
  private def run(name: String, values: Any*): AnyRef = {
    val f = factory.getFunction(DataType.LONG, name)
    values.foreach(v => f.update(v.asInstanceOf[AnyRef]))
    f.getResult
  }

  @Test def functionsAggregateAColumn(): Unit = {
    // The null is skipped, so Count gives 4. The values 1 to 4 give mean 2.5 and median (2+3)/2 =
    // 2.5. Their squared deviations 2.25+0.25+0.25+2.25 = 5, divided by n-1 = 3, give 1.667.
    val column = Seq[Any](4L, 1L, null, 3L, 2L)
    assertEquals(4L, run("Count", column: _*))
    assertEquals(10L, run("Sum", column: _*))
    assertEquals(2.5, run("Average", column: _*))
    assertEquals(1L, run("Min", column: _*))
    assertEquals(4L, run("Max", column: _*))
    assertEquals(2.5, run("Median", column: _*))
    assertEquals(1.6666666666666667, run("Variance", column: _*).asInstanceOf[Double], 1e-12)
    assertEquals(1.2909944487358056, run("Standard Deviation", column: _*).asInstanceOf[Double], 1e-12)
    assertEquals(4L, run("First", column: _*))
    assertEquals(2L, run("Last", column: _*))
    assertEquals("b, a, b", run("Comma Separated List", "b", "a", null, "b"))
    assertEquals("b, a", run("Comma Separated Set", "b", "a", null, "b"))
  }

  @Test def resultsFollowTheValueTypes(): Unit = {
    assertEquals(new java.math.BigDecimal("3.75"), run("Sum", new java.math.BigDecimal("1.25"), new java.math.BigDecimal("2.50")))
    assertEquals(3.5, run("Sum", 1L, 2.5))
    // Text that reads as a number counts; other text is left out.
    assertEquals(5L, run("Sum", "2", "x", 3L))
    assertEquals("apple", run("Min", "pear", "apple"))
    // a whole product past the long range fails rather than wrap
    assertThrows(classOf[ArithmeticException], () => run("Product", Seq.fill(12)(40000L): _*))
  }

  @Test def emptyInputAndUnknownNames(): Unit = {
    assertNull(run("Average"))
    // A single value yields no variance, since the n-1 divisor would be zero.
    assertNull(run("Variance", 5L))
    assertEquals(0L, run("Count"))
    assertNull(factory.getFunction(DataType.LONG, "NoSuchFunction"))
    val f = factory.getFunction(DataType.LONG, "Sum")
    f.update(java.lang.Long.valueOf(7))
    f.reset()
    assertNull(f.getResult)
  }
}
