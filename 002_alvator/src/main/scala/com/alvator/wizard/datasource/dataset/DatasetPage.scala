/*
 * Provides the wizard page where a user picks a dataset from a dropdown and enters input
 * parameters. The constructor adds the controls, injects localized text and lays them out beneath
 * the inherited name and description fields. load() fills the dropdown with the bridge's dataset
 * names and then copies the builder's values into the controls. save() writes the controls back
 * into the builder and re-infers the schema. isPageComplete blocks moving on while no dataset is
 * chosen.
 */
package com.alvator.wizard.datasource.dataset

import javax.swing.{DefaultComboBoxModel, JComboBox, JTextArea}

import com.alvator.ensemble.I18N
import com.alvator.ui.SwingFactory
import com.alvator.wizard.datasource.{DSFirstPage, IDataSourceWizard, SecurityPage}
import ambience.api.DSBridge
import com.alvator.wizard.{FieldWatcher, PageId}
import nucleus._

object DatasetPage {
  val PageName: PageId = PageId("Dataset")

  def apply(wizard: IDataSourceWizard): DatasetPage = new DatasetPage(wizard)
}

class DatasetPage(wizard: IDataSourceWizard)
      extends DSFirstPage(wizard, DatasetPage.PageName, Some(SecurityPage.PageName)) with LoggingHelper {

  I18N.ENSEMBLE_MAP.injectObject(null, this, "DS.DatasetPage")

  val m_Panel = new DatasetPanel(this)

  // Controls
  addLabel(SwingFactory.newLabel("dataset-label"))
  val choices: List[String] = Nil
  /**
   * The dropdown starts empty; load() replaces its model with the real names.
   */
  lazy val datasetDropdown = new JComboBox[String](choices.toArray)
  datasetDropdown.setName("dataset")
  datasetDropdown.addItemListener(FieldWatcher(wizard))

  addLabel(SwingFactory.newLabel("in-label"))
  val inParametersField = new JTextArea(6, 30)

  val m_ScrollPane = SwingFactory.newScrollPane("in", inParametersField)

  // Add the controls
  m_Component.add(datasetDropdown)
  m_Component.add(m_ScrollPane)

  import I18N.ENSEMBLE_MAP

  // Runs after both controls are added to m_Component.
  ENSEMBLE_MAP.injectComponents("DS.DatasetPage.", m_Component)

  // Configure the layout
  putRight(DS_NAME, DS_ALIGN, 10)
  // The names "dataset" and "in" match the dropdown's setName and the scroll pane's name.
  alignBelow("dataset", DS_DESC, 5)  
  alignBelow("in", "dataset", 5)

  stickRight("dataset")
  stickRight("in") 
  
  /** Save component values to the data source descriptor object. */

  override def save(): Unit = {
    super.save()

    DatasetDSBuilder.from(wizard) foreach { builder =>
      // Tabs become spaces before trimming, so "\tSales\tQ1 " is saved as "Sales Q1".
      builder.setName(nameField.getText.replaceAll("\t", " ").trim)
      builder.setDescription(descriptionField.getText)
      builder.setDataset(String.valueOf(datasetDropdown.getSelectedItem))
      builder.setInParameters(inParametersField.getText)

      // Runs after setDataset, so the inferred schema belongs to the newly selected dataset.
      builder.inferSchema()
    }
  }

  /** Load component values from the data source descriptor object. */

  override def load(): Unit = {
    ELX.info("Loading")
    super.load()

    // Update the names of the datasets in the dropdown
    val choices = "" :: Elixir.get[DSBridge].datasetNames.sorted
    datasetDropdown.setModel(new DefaultComboBoxModel[String](choices.toArray))

    DatasetDSBuilder.from(wizard) foreach { builder =>
      // String values.
      nameField.setText(builder.getName)
      descriptionField.setText(builder.getDescription)
      // Runs after the model is replaced, so the stored name can match one of the new items.
      datasetDropdown.setSelectedItem(builder.getDataset)
      inParametersField.setText(builder.getInParameters)
      // When the wizard reports secured hidden internals, the parameters text area is hidden.
      val show = !wizard.isSecuredHideInternals
      inParametersField.setVisible(show)
    }
  }

  /** Return true if the page has been completed. */

  override def canFlipToNextPage: Boolean = isPageComplete && super.canFlipToNextPage
  override def isPageComplete: Boolean = {
    if (!super.isPageComplete) return false

    // Make sure a dataset has been specified.

    val dataset = String.valueOf(datasetDropdown.getSelectedItem).trim
    if (dataset.isEmpty) {
      setError(Some(I18N.ENSEMBLE.getString("DS.DatasetPage.DATASET_REQUIRED")))
      false
    } else
      true
  }
}
