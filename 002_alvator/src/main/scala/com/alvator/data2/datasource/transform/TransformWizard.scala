/*
 * Builds a wizard that creates or edits a transform for a schema. With no transform given, a
 * chooser page comes first, followed by a page from every known UI definition. With a transform
 * given, only pages whose definition applies to it are added. The schema and any transform are
 * shared through the wizard's object store, which getTransform reads back. Finishing is handed to
 * the chooser page, or to the starting page as an IFinishPage.
 */
package com.alvator.data2.datasource.transform

import scala.jdk.CollectionConverters._
import com.alvator.ui.wizard._
import com.alvator.data.Transform
import com.alvator.data2.DataSchema
import transformerpage._

class TransformWizard(schema: DataSchema, optTf: Option[Transform]) extends Wizard(I18N.Universe.getString("TransformWizard.TITLE")) with ITransformWizard {
  putObject("schema", schema)
  optTf foreach { tf => putObject("transform", tf) }

  /**
   * A chooser is only needed when creating, since an existing transform already fixes the page
   * set.
   */
  val chooserPage = if (optTf.isEmpty) Some(new TransformChooser) else None

  buildPages()
  // Runs after buildPages has filled m_Pages, so each added page is linked back to this wizard.
  m_Pages.asScala foreach { _.setWizard(this) }

  def buildPages(): Unit = {
    chooserPage foreach { m_Pages.add(_) }
    val pages = optTf.map(TransformWizard.getPagesFor(_)).getOrElse(TransformWizard.getAllPages)
    pages foreach { m_Pages.add(_) }
  }

  override def canFinish(): Boolean =
    chooserPage match {
      case Some(cp) =>
        // the chooser page itself can never finish the wizard
        val firstPage = Option(getContainer()).map { cont => cont.getCurrentPage() == cp }.getOrElse(false)
        if (firstPage) {
          false
        } else {
          Option(cp.getNextPage()).map(_.isPageComplete).getOrElse(false)
        }
      case None => getStartingPage.isPageComplete 
    }
  
  override def performFinish(): Boolean =
    if (super.performFinish) {
      chooserPage match {
        case Some(cp) => cp.performFinish()
        // The starting page must implement IFinishPage, or this cast throws a ClassCastException.
        case None => getStartingPage.asInstanceOf[IFinishPage].doFinish()
      }
      true
    } else {
      false
    }
  
  override def getTransform(): Option[Transform] =
    // Gives None when no transform object was ever stored.
    Option(getObject("transform").asInstanceOf[Transform])
}

object TransformWizard {
  def getPagesFor(tf: Transform): List[TransformWizardPage] =
    getDefinitionsFor(tf) map (_.newPage())

  def getAllPages: List[TransformWizardPage] =
    getAllDefinitions map (_.newPage())

  def getDefinitionsFor(tf: Transform): List[TransformUIDefinition] =
    // The filter keeps the order of getAllDefinitions, and may return an empty list.
    getAllDefinitions filter (_.appliesTo(tf))

  def getAllDefinitions: List[TransformUIDefinition] =
    List(BooleanTransformerPage, CompareTransformerPage,DateTransformerPage,
        DecimalTransformerPage, DiscardTransformerPage, DiscardDuplicatesTransformerPage,
        DoubleTransformerPage, LongTransformerPage,
        ReduceTransformerPage, SecurityTransformerPage, SequenceTransformerPage,
        SortTransformerPage, StringTransformerPage,
        TimeTransformerPage, TimestampTransformerPage)
}
