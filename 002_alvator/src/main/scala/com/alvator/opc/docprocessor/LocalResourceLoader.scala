/*
 * Implements ResourceLoader with locally registered services. Data tables come from a named
 * DataSourceManager source, with the properties pushed as parameters. Text and byte contents are
 * read from files the Repository looks up by name.
 */
package com.alvator.opc.docprocessor

import nucleus._
import com.alvator.repository._
import com.alvator.v2.repository.Repository
import com.alvator.data2._
import nucleus.ELX._

import scala.jdk.CollectionConverters._

class LocalResourceLoader extends ResourceLoader {
  def generateData(dataName: String, props: Map[String, String]): ELX[DataTable] = {
    val dsm = Elixir.get[DataSourceManager]

    val src = dsm.getDataSource(dsm, dataName)

    val cxt = new DefaultPushContext

    cxt.setParameters(props.asJava)

    success(DataTable.build(cxt, src))
  }

  def getStringContents(name: String): ELX[String] = {
    val r = Elixir.get[Repository]
    val fo = r getFileJ name

    success(FileUtil getString fo)
  }

  def getByteContents(name: String): ELX[Array[Byte]] = {
    val r = Elixir.get[Repository]
    val fo = r getFileJ name

    val in = fo.getInputStream
    // The stream is closed even when reading throws, and such an exception escapes instead of
    // becoming an ELX failure.
    try success(in.readAllBytes()) finally in.close()
  }
}
