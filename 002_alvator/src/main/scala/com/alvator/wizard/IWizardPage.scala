package com.alvator.wizard

import javax.swing._
import com.alvator.ui.ImageManager

object IWizardPage {
  /**
   * Lazy, so the image is loaded only on first use and then shared by all pages.
   */
  lazy val DefaultIcon: Icon = ImageManager.getIconResource("com/alvator/wizard/default-image.png")
}
