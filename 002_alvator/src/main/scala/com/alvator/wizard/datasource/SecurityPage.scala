/*
 * Extends the basic security page so that, after loading, its information text shows a localized
 * warning when the wizard builds a composite source and is blank otherwise.
 */
package com.alvator.wizard.datasource

import com.alvator.ensemble.I18N

/**
 * Security configuration page
 */
object SecurityPage {

  val PageName = BasicSecurityPage.PageName

}

class SecurityPage (wizard: IDataSourceWizard) extends BasicSecurityPage(wizard) {
  override def load(): Unit = {
    super.load()
    val text = if ("Composite".equals(wizard.getBuilder.getType)) {
      I18N.ENSEMBLE.getString("SecurityPage.Composite.Security.Warning")
    } else {
      ""
    }
    m_Information.setText(text)
  }

}
