/*
 * Named attributes on a FileObject: get answers null for any file and name, and set stores
 * nothing.
 */
package com.alvator.arch.repository
import scala.language.`3.0-migration`

import com.alvator.v2.repository._

object RepositoryAttributes {
  def get(fo:FileObject, name:String):Any = {
    null
  }
  
  def set(fo:FileObject, name:String, attribute:Any) {
    
  }
}
