package com.alvator.arch

import org.mozilla.javascript.{Context, Scriptable, ScriptableObject, Undefined, Wrapper}

import com.alvator.js.JavaScriptEngine
import nucleus.ELX

/**
 * The names scripts can see, read as text. The legacy environment is the thread's Rhino
 * JavaScriptEngine: a name is looked up in its current scope and the scopes around it.
 */
trait ScriptEnv {
  def lift(name: String): Option[String]
}

object ScriptEnv {

  def withLegacyScriptEnv[T](f: ScriptEnv => ELX[T]): ELX[T] =
    f(new ScriptEnv {
      def lift(name: String): Option[String] = lookup(JavaScriptEngine.getInstance().getScope, name)
    })

  private def lookup(scope: Scriptable, name: String): Option[String] =
    Option(scope).flatMap { s =>
      if (ScriptableObject.hasProperty(s, name))
        ScriptableObject.getProperty(s, name) match {
          case Undefined.instance | null => None
          case w: Wrapper                => Option(w.unwrap()).map(String.valueOf)
          case v                         => Some(Context.toString(v))
        }
      else lookup(s.getParentScope, name)
    }
}
