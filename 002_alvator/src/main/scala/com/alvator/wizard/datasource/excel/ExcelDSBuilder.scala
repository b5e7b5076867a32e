/*
 * Collects the settings for an Excel data source from the wizard in mutable fields and turns them
 * into an ExcelDataSource in build. The companion object registers the type: its name, its display
 * info and its two wizard pages in order. It also gives access to the wizard's current builder and
 * can rebuild a builder from an existing source so that source can be edited again.
 */
package com.alvator.wizard.datasource.excel

import com.alvator.arch.LoggingHelper2
import com.alvator.data2.DataSchema
import com.alvator.data2.datasource.excel.ExcelDataSource
import com.alvator.ds.{DSBuilder, DSBuilderType}
import com.alvator.wizard.IWizardPage
import com.alvator.wizard.datasource.DataSourcePageRegistry._
import com.alvator.wizard.datasource._

class ExcelDSBuilder extends DSBuilder {
	import ExcelDSBuilder._
	
	protected var schema : DataSchema = new DataSchema()
	protected var url = ""
	protected var range = "="
	protected var headerRow = 0
	protected var hasHeaderRow = true
	protected val xlsx = true
	
	def getType = DSType

	def getSchema  = schema
	def setSchema(schema : DataSchema) = this.schema=schema
	def getUrl = url
	def setUrl(url : String) = this.url=url
	def getRange = range
	def setRange(range : String) = this.range=range

	def setHasHeaderRow(b : Boolean) = this.hasHeaderRow = b
	def getHasHeaderRow = hasHeaderRow
  
	def getHeaderRow = headerRow
	def setHeaderRow(headerRow : Int) = this.headerRow = headerRow

	/**
	 * Copies every field except hasHeaderRow onto the new source; xlsx is fixed at true.
	 * applyICachedFile then sets the cached file.
	 */
	override def build(): ExcelDataSource = {
		val ds = new ExcelDataSource(name, schema)

		ds.setURL(url)
		ds setRange range
		ds setHeaderRow headerRow
		ds setXLSX xlsx
		ds setSecurity (getSecurity)
		applyICachedFile(ds)
		
		ds
	}
}

object ExcelDSBuilder extends DSBuilderType with LoggingHelper2 {
	val DSType = "Excel"
  
	val Info = DSInfo(DSType, "Excel", "ds-excel.png")
  
	/**
	 * The order of the list is the order of the pages: the file page first, then the schema page.
	 */
	val Pages : List[IDataSourceWizard => IWizardPage] = List(w => ExcelPage(w), w => ExcelSchemaPage(w))

	def newInstance(): DSBuilder = new ExcelDSBuilder
  
	/**
	 * If the wizard holds a builder of another type, this logs a warning and returns None instead
	 * of throwing.
	 */
	def from(wiz : IDataSourceWizard) : Option[ExcelDSBuilder] = wiz.getBuilder match {
		case x : ExcelDSBuilder => Some(x)
		case x @ _ => log.warn(s"$x is not an ExcelDSBuilder"); None
	}
	
	def apply(ds : ExcelDataSource) = {
		val builder = new ExcelDSBuilder
		
		builder setName ds.getName
		builder setDescription ds.getDescription
		builder setUrl ds.getURL
		builder setHeaderRow ds.getHeaderRow
		// hasHeaderRow is derived from the stored row number: a header row of 0 gives false, and
		// any other value, such as 1, gives true.
		if (ds.getHeaderRow == 0) builder setHasHeaderRow false else builder setHasHeaderRow true
		builder setRange ds.getRange
		builder setSchema ds.getSchema
		builder setSecurity ds.getSecurity
		// Option(...) turns a null cached file into None.
		builder setICachedFile Option(ds.getCachedFile)
		
		builder
	}
}
