/*
 * Declares a wizard that edits a transform for a schema, and a factory that creates one,
 * optionally from an existing transform.
 */
package com.alvator.data2.datasource.transform

import com.alvator.data.Transform
import com.alvator.data2.DataSchema
import com.alvator.ui.wizard.IWizard

trait ITransformWizard extends IWizard {
  def getTransform(): Option[Transform]
  def isFinished(): Boolean
}

trait ITransformWizardFactory {
  def newWizard(schema: DataSchema, optTf: Option[Transform]): ITransformWizard
}
