package com.alvator.wizard.datasource.`object`

import javax.swing.JScrollPane

import com.alvator.editor.{JEditor, REJavaScriptTypes}
import com.alvator.ensemble.I18N.ENSEMBLE_MAP
import com.alvator.wizard.{FieldWatcher, PageId, RelativeLayoutWizardPage}
import com.alvator.wizard.datasource.{IDataSourceWizard, SecurityPage}

/**
 * The script of a Java object data source: a Java class name, or JavaScript whose result gives the
 * objects.
 */
class JavaObjectScriptPage(wizard: IDataSourceWizard)
  extends RelativeLayoutWizardPage(wizard, JavaObjectScriptPage.PageName, Some(SecurityPage.PageName)) {

  private val m_Editor = new JEditor("", REJavaScriptTypes.kit)
  private val m_Scroll = new JScrollPane(m_Editor)
  m_Scroll.setName("script")

  ENSEMBLE_MAP.injectObject(null, this, "DS.JavaObjectScriptPage")
  m_Component.add(m_Scroll)
  stickTop("script")
  stickLeft("script")
  stickRight("script")
  stickBottom("script")
  m_Editor.getDocument.addDocumentListener(new FieldWatcher(wizard))

  override def load(): Unit =
    JavaObjectDSBuilder.from(wizard) foreach { builder =>
      m_Editor.setText(builder.getJavaScript)
      m_Editor.setEditable(!wizard.isSecuredReadOnly)
    }

  override def save(): Unit =
    JavaObjectDSBuilder.from(wizard) foreach { builder =>
      builder.setJavaScript(m_Editor.getText)
    }

  /**
   * The script may stay empty, so this page never blocks Next or Finish.
   */
  override def isPageComplete: Boolean = true
}

object JavaObjectScriptPage {
  val PageName = PageId("JavaScript")
  def apply(wizard: IDataSourceWizard): JavaObjectScriptPage = new JavaObjectScriptPage(wizard)
}
