/*
 * Builds a TransformWizard for a schema, given an existing transform to edit, or None to create
 * one.
 */
package com.alvator.data2.datasource.transform

import com.alvator.data2.DataSchema
import com.alvator.data.Transform

class TransformUIConfigurator extends ITransformWizardFactory
{
  def newWizard(schema: DataSchema, optTf: Option[Transform]): ITransformWizard = new TransformWizard(schema, optTf)
}
