/*
 * Plain-text kit whose documents use RETypes with an empty token-type list.
 */
package com.alvator.editor

import javax.swing.text.StyledEditorKit

object REPlain {
  def kit = new StyledEditorKit {
    override def createDefaultDocument = new EditorDocument(new REPlain)
  }
}

class REPlain extends RETypes {
  val tokenTypes: List[TokenType] = Nil
}
