/*
 * Declares how document processing gets data tables, text and bytes by name.
 */
package com.alvator.opc.docprocessor

import com.alvator.data2.DataTable
import nucleus.ELX

trait ResourceLoader {
  def generateData(dataName: String, props: Map[String,String]): ELX[DataTable]
  def getStringContents(name: String): ELX[String]
  def getByteContents(name: String): ELX[Array[Byte]]
}
