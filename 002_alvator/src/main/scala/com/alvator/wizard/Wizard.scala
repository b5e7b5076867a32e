/*
 * Base wizard that keeps a JSON document as its working state along with a read-only flag.
 * Subclasses supply page builders, which are applied to this wizard to create the pages, and those
 * pages are looked up by PageId.
 */
package com.alvator.wizard

import io.circe._

abstract class Wizard(
  val wizardContainer: IWizardContainer,
  val windowTitle: String,
  initJson: Json
) extends IWizard {
  protected var readOnlyFlag = false
  protected var isFinishedFlag = false
  protected var currentJson: Json = initJson

  def pageBuilders: List[Wizard.this.type => IWizardPage]
  /**
   * Lazy, so builders run on first access, after subclass construction, and each runs only once.
   */
  lazy val pages = pageBuilders.map(fn => fn(this))

  def title: String = windowTitle

  def getPage(pageName: PageId): Option[IWizardPage] =
    pages.find(p => p.name == pageName)

  /**
   * A read-only wizard cannot finish, even when every page is complete.
   */
  override def canFinish: Boolean =
    !isReadOnly && pages.forall(_.isPageComplete)

  override def dispose() =
    pages.foreach(_.dispose())

  def setReadOnly(readOnly: Boolean) =
    readOnlyFlag = readOnly

  override def isReadOnly: Boolean = readOnlyFlag

  def setJson(value: Json) = currentJson = value

  def getJson: Json = currentJson
}
