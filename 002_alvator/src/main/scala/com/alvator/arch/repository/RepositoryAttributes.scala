package com.alvator.arch.repository

import com.alvator.v2.repository._

object RepositoryAttributes {
  /**
   * Always returns null, so every attribute reads as absent.
   */
  def get(fo:FileObject, name:String):Any = {
    null
  }
  
  def set(fo:FileObject, name:String, attribute:Any) {
    
  }
}
