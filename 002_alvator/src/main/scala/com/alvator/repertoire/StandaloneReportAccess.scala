/*
 * Grants rendering for any MIME type, since canRender unconditionally returns true.
 */
package com.alvator.repertoire

import com.alvator.report2.IReportAccess

class StandaloneReportAccess extends IReportAccess {
  override def canRender(mimeType: String): Boolean = true
}
