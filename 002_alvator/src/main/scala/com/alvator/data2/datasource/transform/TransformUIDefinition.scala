/*
 * Describes a kind of transform: its names, which transforms it matches, and its page.
 */
package com.alvator.data2.datasource.transform

import com.alvator.data.Transform

trait TransformUIDefinition
{
  def pageName: String
  
  def appliesTo(tf: Transform): Boolean
  
  def newPage(): TransformWizardPage
  
  def transformName: String
}
