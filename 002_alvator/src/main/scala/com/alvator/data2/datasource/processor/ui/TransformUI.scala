/*
 * Describes the Transform processor to the processor UI. Its name, path and description come from
 * the ENSEMBLE bundle. Its wizard is a single transform page, and new nodes start as a
 * TransformNode.
 */
package com.alvator.data2.datasource.processor.ui

import java.util

import com.alvator.data2.datasource.processor.transform.TransformNode
import com.alvator.data2.datasource.processor.{IProcessorUI, ProcessorNode}
import com.alvator.data2.datasource.transform.TransformPage
import com.alvator.ensemble.I18N
import com.alvator.ui.wizard.IWizardPage

class TransformUI extends IProcessorUI {
  /**
   * Lazy, so the page is built on first use and every getWizardPages call returns that same
   * instance.
   */
  lazy val page = new TransformPage

  def getName(): String = I18N.ENSEMBLE getString "TransformUI.NAME"

  def getPath(): String = I18N.ENSEMBLE getString "TransformUI.PATH"

  override def toString(): String = getName()

  def getDescription(): String = I18N.ENSEMBLE getString "TransformUI.DESCRIPTION"

  def getType(): String = "Transform"

  def getWizardPages(): util.List[IWizardPage] = {
    val pages = new util.ArrayList[IWizardPage]()
    pages.add(page)
    pages
  }

  def getDefaultNode(): ProcessorNode = new TransformNode
}
