/*
 * Abstract base for transform pages, passing their own and next page names.
 */
package com.alvator.data2.datasource.transform

import com.alvator.arch.wizard._

abstract class TransformWizardPage(thisPage: String, nextPage: String) extends RelativeLayoutWizardPage(thisPage, nextPage)
