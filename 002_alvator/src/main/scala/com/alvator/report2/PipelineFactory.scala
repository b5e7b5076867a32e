/*
 * Looks up a pipeline for a MIME type through DefaultPipelineFactory. When none is defined, it
 * logs a warning and throws PipelineException rather than returning null.
 */
package com.alvator.report2

import com.alvator.report2.engine._
import nucleus.{ELX, LoggingHelper, MimeType}

class PipelineFactory extends IPipelineFactory with LoggingHelper {

  override def newPipeline(mimeType: MimeType): Pipeline = {
    DefaultPipelineFactory.newPipeline(mimeType) match {
      case Some(p) => p
      case None =>
        new com.alvator.arch.NamedLogger(logName).warn(s"No pipeline defined for $mimeType")
        throw new PipelineException(s"No pipeline defined for $mimeType")
    }
  }
}
