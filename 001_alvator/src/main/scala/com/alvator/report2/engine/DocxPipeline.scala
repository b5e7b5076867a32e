/*
 * Pipeline producing .docx output by pairing the paged logical renderer with a DOCX page listener.
 */
package com.alvator.report2.engine

class DocxPipeline extends AbstractPipeline {

  initFeature("DefaultFileExtension", ".docx")

  override def getLogicalRendererEngine(in:Source): LogicalRendererEngine = new PagedLogicalRendererEngine

  override def getPageListener(out:Result): PageListener = new DocxPageListener(out)

}
