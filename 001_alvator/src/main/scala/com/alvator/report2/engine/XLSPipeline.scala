package com.alvator.report2.engine

import nucleus.{MimeType, MimeTypes}

/** Excel 97-2003 (.xls): the XLSX pipeline's layout modes, read from the XLS render details. */
class XLSPipeline extends XLSXPipeline {
  initFeature("DefaultFileExtension", ".xls")

  override protected def renderDetailsType: MimeType = MimeTypes.EXCEL

  override def getPageListener(out: Result): PageListener = new XLSPageListener(out)
}
