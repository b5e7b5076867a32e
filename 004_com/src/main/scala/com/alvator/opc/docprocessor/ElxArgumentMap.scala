/*
 * Substitutes placeholders in a template string. Each name is looked up first through the caller's
 * callback and then in the legacy script environment.
 */
package com.alvator.opc.docprocessor

import com.alvator.arch.ScriptEnv
import nucleus.ELX

object ElxArgumentMap {

  trait ICallback {
    def getValue(name:String, dataType:String):ELX[Option[String]]
  }

  import nucleus.param.Template

  def substitute(s:String, callback:ICallback):ELX[String] = ScriptEnv.withLegacyScriptEnv { env =>
    Template(s).substitute(lookup(callback, env))
  }

  // Falls back to the script environment when the callback has no value.
  private def lookup(callback:ICallback, env:ScriptEnv):String => ELX[Option[String]] = { s =>
    callback.getValue(s, "").flatMap {
      case Some(value) =>
        ELX.success(Some(value))

      case None =>
        // Only this fallback trims the name and strips one leading "="; the callback receives the
        // name unchanged, with an empty data type.
        ELX.success(env.lift(s.trim.stripPrefix("=")))
    }
  }
}
