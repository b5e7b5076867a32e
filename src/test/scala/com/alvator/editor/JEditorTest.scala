/*
 * Drives JEditor on the event dispatch thread through onEdt. It covers syntax colouring for the
 * SQL, JavaScript and CSS kits, and undo and redo with dirty notification. It also covers find
 * next and previous from a JEditorToolBar's search field, the line and bracket actions in the
 * editor's action map, and go-to-line through a modal prompt. The companion object registers proxy
 * services in Elixir, so prompts and user errors resolve without a running designer.
 */
package com.alvator.editor

import java.awt.Color
import java.awt.event.ActionEvent
import java.lang.reflect.{InvocationHandler, Method, Proxy}
import javax.swing.{JDialog, JFrame, JScrollPane, JTextField}
import javax.swing.text.{StyleConstants, StyledDocument}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test}

import com.alvator.arch.{ElixirFrame, IApplication, IErrorHandler, IUser, NullUser}
import com.alvator.ui.{IntegerPrompt, StandardColor}
import nucleus.Elixir
import com.alvator.SwingTest.onEdt

/**
 * The script editor as the designer builds it: a JEditor on one of the syntax kits with a
 * JEditorToolBar above it.
 */
class JEditorTest {
  import JEditorTest._

  @Test def keywordsAreColouredForEachLanguage(): Unit = onEdt {
    val sql = new JEditor("select name from t where n = 'x'", RESQLTypes.kit)
    // In the SQL text, offset 0 starts select, 7 starts name, and 30 is the x inside the quotes.
    assertEquals(StandardColor.PURPLE, colourAt(sql, 0), "SQL keyword, any case")
    assertNotEquals(StandardColor.PURPLE, colourAt(sql, 7), "plain identifier")
    assertEquals(StandardColor.CORAL, colourAt(sql, 30), "SQL string")

    val js = new JEditor("function f() { return 42; } // done", REJavaScriptTypes.kit)
    // Offset 0 starts function, 22 is the literal 42, and 30 falls in the trailing // comment.
    assertEquals(StandardColor.PURPLE, colourAt(js, 0))
    assertEquals(StandardColor.SADDLE_BROWN, colourAt(js, 22))
    assertEquals(StandardColor.FOREST_GREEN, colourAt(js, 30))
    assertNotEquals(StandardColor.PURPLE, colourAt(js, 9), "'f' is not a keyword")

    val css = new JEditor("p { color: red; }", RECSSTypes.kit)
    // Offset 4 starts the color property name.
    assertEquals(StandardColor.PURPLE, colourAt(css, 4))
  }

  @Test def undoRedoAndDirtyState(): Unit = onEdt {
    val ed = new JEditor("abc", REPlain.kit)
    assertFalse(ed.isDirty)
    assertFalse(ed.getUndoAction.isEnabled)
    var told = 0
    // Inserting makes the editor dirty and fires once. Undo and redo fire nothing more, so the
    // second call comes from setDirty(false).
    ed.addDirtyListener(_ => told += 1)
    ed.insert("XY", 1)
    assertEquals("aXYbc", ed.getText)
    assertTrue(ed.isDirty)
    assertEquals(1, told)
    ed.getUndoAction.actionPerformed(null)
    assertEquals("abc", ed.getText)
    assertTrue(ed.getRedoAction.isEnabled)
    ed.getRedoAction.actionPerformed(null)
    assertEquals("aXYbc", ed.getText)
    ed.setDirty(false)
    assertEquals(2, told)
  }

  @Test def findNextAndPreviousFromTheToolBar(): Unit = onEdt {
    val ed = new JEditor("one two one two one", REPlain.kit)
    val bar = new JEditorToolBar(ed)
    // The search field is the first JTextField among the toolbar's components, and the find
    // actions stay disabled until it holds text.
    val find = bar.getComponents.collectFirst { case f: JTextField => f }.get
    val next = ed.getActionMap.get("find-next")
    val previous = ed.getActionMap.get("find-previous")
    assertFalse(next.isEnabled, "nothing to find yet")
    find.setText("one")
    assertTrue(next.isEnabled)

    // one occurs at 0, 8 and 16. From caret 0, the first next selects 0 to 3, later ones skip the
    // current selection, and after the last match the search does not wrap.
    ed.setCaretPosition(0)
    next.actionPerformed(null)
    assertEquals((0, 3), (ed.getSelectionStart, ed.getSelectionEnd))
    next.actionPerformed(null)
    assertEquals((8, 11), (ed.getSelectionStart, ed.getSelectionEnd), "a selected match is skipped")
    next.actionPerformed(null)
    assertEquals((16, 19), (ed.getSelectionStart, ed.getSelectionEnd))
    next.actionPerformed(null)
    assertEquals((16, 19), (ed.getSelectionStart, ed.getSelectionEnd), "no further match: selection stays")
    previous.actionPerformed(null)
    assertEquals((8, 11), (ed.getSelectionStart, ed.getSelectionEnd))
  }

  @Test def lineActionsBoundInTheEditor(): Unit = onEdt {
    val ed = new JEditor("a\nb\nc\nd", REPlain.kit)
    // Each action gets an ActionEvent with the editor as its source.
    def run(name: String): Unit = ed.getActionMap.get(name).actionPerformed(new ActionEvent(ed, ActionEvent.ACTION_PERFORMED, name))

    // In a\nb\nc\nd the lines start at 0, 2, 4 and 6.
    ed.setCaretPosition(2) // line "b"
    run("delete-line")
    assertEquals("a\nc\nd", ed.getText)

    ed.setCaretPosition(0) // line "a"
    run("move-selection-down")
    assertEquals("c\na\nd", ed.getText)
    run("move-selection-up")
    assertEquals("a\nc\nd", ed.getText)

    ed.setCaretPosition(0)
    // Offsets 0 to 3 span a\nc, the first two lines after the delete.
    ed.moveCaretPosition(3) // lines "a" and "c", moved below the last line and back
    run("move-selection-down")
    assertEquals("d\na\nc", ed.getText)
    run("move-selection-up")
    assertEquals("a\nc\nd", ed.getText)

    ed.setCaretPosition(0)
    ed.moveCaretPosition(3) // lines "a" and "c"
    // Each line the selection touches gains two spaces, and remove-tab takes them off again.
    run("insert-tab-spaces")
    assertEquals("  a\n  c\nd", ed.getText)
    run("remove-tab")
    assertEquals("a\nc\nd", ed.getText)

    ed.setCaretPosition(2) // line "c"
    run("replicate-down")
    assertEquals("a\nc\nc\nd", ed.getText)

    val code = new JEditor("f(a, (b)) {x}", REJavaScriptTypes.kit)
    def bracket(): Unit = code.getActionMap.get("go-to-matching-bracket").actionPerformed(new ActionEvent(code, 0, ""))
    // In f(a, (b)) {x} the outer ( is at 1 and its partner ) at 8. The caret lands after it at 9,
    // then returns to 1.
    code.setCaretPosition(1) // before "("
    bracket()
    assertEquals(9, code.getCaretPosition, "just after the matching )")
    bracket()
    assertEquals(1, code.getCaretPosition, "back before the matching (")
  }

  @Test def goToLineMovesTheCaret(): Unit = onEdt {
    val ed = new JEditor("l1\nl2\nl3\nl4", REJavaScriptTypes.kit)
    // A shown frame with a scroll pane holds the editor while go-to-line runs, and finally
    // disposes of it.
    val frame = new JFrame
    frame.add(new JScrollPane(ed))
    frame.setSize(300, 200)
    frame.setVisible(true)
    try {
      answer = 3
      ed.getActionMap.get("go-to-line").actionPerformed(new ActionEvent(ed, ActionEvent.ACTION_PERFORMED, ""))
      assertEquals(6, ed.getCaretPosition)
      assertEquals(2, ed.getCaretRow)
      assertEquals(0, ed.getCaretColumn)
      // Only four lines exist, so 9 is refused with a user error that the handler proxy records.
      answer = 9
      ed.getActionMap.get("go-to-line").actionPerformed(new ActionEvent(ed, ActionEvent.ACTION_PERFORMED, ""))
      assertEquals(List("Line 9 not available"), userErrors)
      assertEquals(6, ed.getCaretPosition, "the caret stays")
    } finally frame.dispose()
  }
}

object JEditorTest {
  /** The number "typed" into the go-to-line prompt. */
  @volatile var answer = 1
  var userErrors: List[String] = Nil

  /**
   * IApplication answers null to every call. The ElixirFrame proxy fills the IntegerPrompt with
   * answer and presses OK instead of showing a dialog.
   */
  @BeforeAll def services(): Unit = {
    Elixir.registerInstance(classOf[IUser], new NullUser)
    Elixir.registerInstance(classOf[IApplication], stand[IApplication]((_, _) => null))
    Elixir.registerInstance(classOf[IErrorHandler], stand[IErrorHandler] { (m, args) =>
      if (m.getName == "userError") userErrors :+= args(0).toString
      null
    })
    // The designer frame shows the prompt modally; here the user "types" the answer and presses OK.
    Elixir.registerInstance(classOf[ElixirFrame], stand[ElixirFrame] { (m, args) =>
      if (m.getName == "showModal") {
        val dlg = args(0).asInstanceOf[IntegerPrompt]
        dlg.field.setText(answer.toString)
        dlg.ok()
      }
      null
    })
  }

  /**
   * Builds a JDK dynamic proxy for interface T, taken from the ClassTag, and routes every call to
   * f with the method and its arguments. f must return a boxed value for methods with a primitive
   * result, since a null return there throws NullPointerException.
   */
  def stand[T](f: (Method, Array[AnyRef]) => AnyRef)(implicit ct: scala.reflect.ClassTag[T]): T =
    Proxy.newProxyInstance(getClass.getClassLoader, Array(ct.runtimeClass), new InvocationHandler {
      def invoke(p: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = f(m, args)
    }).asInstanceOf[T]

  /**
   * Reads the foreground colour set on the styled document's character element at offset.
   */
  def colourAt(ed: JEditor, offset: Int): Color = {
    val doc = ed.getDocument.asInstanceOf[StyledDocument]
    StyleConstants.getForeground(doc.getCharacterElement(offset).getAttributes)
  }
}
