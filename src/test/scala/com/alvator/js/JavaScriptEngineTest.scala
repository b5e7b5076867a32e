/*
 * Exercises the Rhino-backed script engines: evaluation and execution on one engine whose
 * top-level variables persist between calls, scopes pushed and popped over it, and script errors
 * surfacing as ScriptException. It also covers the shared instance and its disposal, importScript
 * through a static resolver, and LocalJavaScriptEngine.validate, which reports syntax errors to an
 * ErrorReporter without running the code.
 */
package com.alvator.js

import java.io.{Reader, StringReader}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.mozilla.javascript.{Context, ErrorReporter, EvaluatorException, NativeObject, ScriptableObject}

class JavaScriptEngineTest {

  @Test def evaluatesInPushedScopes(): Unit = {
    val engine = new JavaScriptEngine
    assertEquals(3, engine.evaluate("sum", "1 + 2").asInstanceOf[Number].intValue)
    engine.execute("def", "var greeting = 'hi'")

    val scope = new NativeObject
    ScriptableObject.putProperty(scope, "name", "Ann")
    // Names in the pushed scope are visible alongside "greeting", which the earlier execute left
    // at top level.
    engine.pushScope(scope)
    assertEquals("hi Ann", engine.evaluate("use", "greeting + ' ' + name"))
    engine.popScope()
    // Once the scope is popped, "name" no longer resolves, so the evaluation fails.
    assertThrows(classOf[ScriptException], () => engine.evaluate("gone", "name"))
  }

  @Test def scriptErrorsAndImports(): Unit = {
    val engine = JavaScriptEngine.getInstance
    assertSame(engine, JavaScriptEngine.getInstance)
    assertThrows(classOf[ScriptException], () => engine.evaluate("bad", "1 +"))

    JavaScriptEngine.setResolver(new IScriptResolver {
      def getReader(name: String): Reader = if (name == "/lib.js") new StringReader("function twice(x) { return 2 * x }") else null
    })
    try {
      // importScript asks the resolver for "/lib.js"; the function it defines is then callable in
      // the same script.
      assertEquals(8, engine.evaluate("import", "importScript('/lib.js'); twice(4)").asInstanceOf[Number].intValue)
      assertThrows(classOf[ScriptException], () => engine.evaluate("missing", "importScript('/none.js')"))
    } finally JavaScriptEngine.setResolver(null)

    // After disposal, getInstance builds a new engine rather than returning the old one.
    JavaScriptEngine.disposeInstance()
    assertNotSame(engine, JavaScriptEngine.getInstance)
  }

  @Test def validateReportsWithoutRunning(): Unit = {
    val engine = new LocalJavaScriptEngine
    var errors = List.empty[Int]
    engine.setErrorReporter(new ErrorReporter {
      def warning(message: String, source: String, line: Int, lineSource: String, offset: Int): Unit = ()
      def error(message: String, source: String, line: Int, lineSource: String, offset: Int): Unit = errors ::= line
      def runtimeError(message: String, source: String, line: Int, lineSource: String, offset: Int) =
        new EvaluatorException(message, source, line, lineSource, offset)
    })
    // valid code is compiled, not run
    engine.validate("ok", "undefinedFunction()")
    assertThrows(classOf[EvaluatorException], () => engine.validate("bad", "var a = 1;\nvar = ;"))
    assertEquals(List(2), errors)
  }
}
