/*
 * Sets up scripting for a render context: it declares the parameter map as the bean Parameters,
 * then evaluates each script file listed under /Elx/ScriptFile, then each inline script under
 * /Elx/Script, in that order. Every script has its smart quotes removed before evaluation. A
 * ScriptException is turned into an ELX error rather than thrown.
 */
package com.alvator.opc.docprocessor

import cats.implicits._
import com.alvator.js.ScriptException
import nucleus._
import Processor._

//=========================== ScriptReader ==============================
object ScriptReader extends LoggingHelper {

  def apply(config: DPConfig, resourceLoader: ResourceLoader, cxt: DocRenderContext, allParameters: Map[String, String]) =
    for {
      // Declared first so that both file and inline scripts can read the parameters as Parameters.
      _ <- { cxt.declareBean("Parameters", allParameters); ELX.success(()) }
      // A missing node yields ELX.unit, so that stage is skipped rather than failing.
      _ <- config.getNode("/Elx/ScriptFile").map(loadScriptFiles(cxt, resourceLoader) _).getOrElse(ELX.unit)
      _ <- config.getNode("/Elx/Script").map(loadScripts(cxt) _).getOrElse(ELX.unit)
    } yield ()

  def loadScriptFiles(cxt: DocRenderContext, resourceLoader: ResourceLoader)(scriptFiles: Node) =
    scriptFiles.children.traverse(s => loadScriptFile(cxt, resourceLoader)(s)).void

  def loadScriptFile(cxt: DocRenderContext, resourceLoader: ResourceLoader)(s: Node) = {
    val name = s.getFullText()
    ELX.info(s"Loading script $name") *> evalScript(cxt, resourceLoader, name)
  }

  def evalScript(cxt: DocRenderContext, resourceLoader: ResourceLoader, name: String) = {
    val ret = for {
      contents <- resourceLoader.getStringContents(name)
      js       <- ELX.success(removeSmartQuotes(contents))
      // Only ScriptException is converted to an ELX error; any other exception from evaluate
      // propagates.
      result   <- try { cxt.evaluate(name, js); ELX.success(()) } catch { case ex: ScriptException => ELX.error(s"Error evaluating script $name: $ex") }
    } yield ()
    ELX.logExitInfo(s"Error processing script $name")(ret)
  }

  def loadScripts(cxt: DocRenderContext)(scripts: Node) = {
    scripts.children.traverse(script => loadScript(cxt)(script)).void
  }

  def loadScript(cxt: DocRenderContext)(script: Node): ELX[Unit] = {
    val js = removeSmartQuotes(script.getFullText())
    try {
      // Every inline script is evaluated under the fixed name script, so its error message quotes
      // the script text instead.
      cxt.evaluate("script", js)
      ELX.success(())
    } catch {
      case ex: ScriptException =>
        ELX.error(s"Error evaluating script $js: $ex")
    }
  }
}
