/*
 * Checks that CacheManager reads a source once for each set of parameter values and answers later
 * builds from the stored table until the entry is cleared. It also checks that a read made with an
 * aborted context is not stored. CountingSource counts each pushTo call and pushes n records, with
 * n taken from the context, so the read count shows whether the cache or the source answered.
 */
package com.alvator.data2.datasource.cache2

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import com.alvator.data2._

class CacheManagerTest {
  /** A source that counts how often it is read; its records depend on parameter "n". */
  class CountingSource extends AbstractDataSource {
    /**
     * Incremented on every push, so the tests can count how often the cache went to the source.
     */
    var reads = 0
    val schema = new DataSchema(true, Array("v"), Array(DataType.LONG))
    def getName = "counting"
    def getDescription = ""
    def getType = "Test"
    def getSchema = schema
    override def getParameters: java.util.List[Parameter] = java.util.List.of(new Parameter("n", "Long", "1"))
    def pushTo(ctx: PushContext, dl: DataListener): Unit = {
      reads += 1
      // If n is missing, the source pushes 1 record.
      val n = Option(ctx.getParameters.get("n")).getOrElse("1").toInt
      dl.startData(this)
      (1 to n).foreach(i => dl.processRecord(new DataRecord(schema, Array[AnyRef](java.lang.Long.valueOf(i)))))
      dl.endData(this)
    }
  }

  private def ctx(n: String) = { val c = new DefaultPushContext; c.setParameter("n", n); c }

  @Test def servesACachedSourceUntilCleared(): Unit = {
    val src = new CountingSource
    val cache = new CacheManager
    // Wraps the source so that builds go through the cache.
    val cached = cache.getCachedDataSource(src)
    assertEquals(2, DataTable.build(ctx("2"), cached).getRecordCount)
    // A second build with the same n comes from the cache, so reads stays at 1.
    assertEquals(2, DataTable.build(ctx("2"), cached).getRecordCount)
    assertEquals(1, src.reads)
    assertTrue(cache.isCached("counting"))
    // Other parameter values are a separate entry.
    assertEquals(3, cache.getTable(src, ctx("3")).getRecordCount)
    assertEquals(2, src.reads)
    // Clearing by source name drops its entries, so the next build reads again, making 3 reads.
    cache.clear("counting")
    assertFalse(cache.isCached("counting"))
    assertEquals(2, DataTable.build(ctx("2"), cached).getRecordCount)
    assertEquals(3, src.reads)
    cache.clear()
    assertFalse(cache.isCached("counting"))
  }

  @Test def anAbortedReadIsNotKept(): Unit = {
    val src = new CountingSource
    val cache = new CacheManager
    val c = ctx("2")
    // The context is aborted before the read, so the table it yields is not cached.
    c.abort()
    cache.getTable(src, c)
    assertFalse(cache.isCached("counting"))
  }
}
