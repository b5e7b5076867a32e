package com.alvator.data2

import com.alvator.data2.datasource.composite.CompositeDataSource
import com.alvator.ensemble.ds.MutableDataSource
import nucleus.Elixir
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

/** Data sources named in a parameter's lookup: only a composite (data-flow) source resolves names. */
class DataSourceDSLTest {

  private val schema = new DataSchema(false, Array("name"), Array(DataType.STRING))
  private val sales = new DataTable("sales", schema, Array(new DataRecord(schema, Array[AnyRef]("a")))).asDataSource()

  @Test
  def compositeSourceResolvesNamesOthersDoNot(): Unit = {
    Elixir.registerInstance(classOf[DataSourceManager], new DataSourceManager {
      override def getDataSource(context: DataSourceManager, name: String): IDataSource =
        if (name == "/sales.ds") sales else null
    })
    // wrapped in the designer's MutableDataSource, as the data-flow page passes it
    val dsl = new DataSourceDSL(MutableDataSource(new CompositeDataSource()))
    assertSame(sales, dsl.getDataSource("/sales.ds"))
    assertNull(dsl.getDataSource("/other.ds"))
    assertNull(new DataSourceDSL(sales).getDataSource("/sales.ds"))
  }
}
