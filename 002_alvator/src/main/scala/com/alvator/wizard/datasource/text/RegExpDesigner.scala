/*
 * A modal dialog for writing a regular expression and trying it against the text at url. Every
 * edit re-compiles the pattern and shows the syntax status. test() reads the source line by line
 * as UTF-8 and stores the groups of each line's first match in result. TM shows those rows in the
 * table. setURL must be called before test(), because url starts empty. After the dialog closes,
 * the caller checks isOk and reads getRegExp.
 */
package com.alvator
package wizard
package datasource.text

import java.awt.BorderLayout._
import java.awt._
import java.io._
import java.util.regex._
import javax.swing._
import javax.swing.event._
import javax.swing.table._

import arch._
import arch.util._
import ensemble._
import com.alvator.util._
import com.alvator.ui.SwingFactory

class RegExpDesigner(parent: JFrame) extends ManagedDialog("RegExpDesigner", parent, I18N.ENSEMBLE.getString("RegExpDesigner.TITLE"), true) {

  val regExp      = new JTextField()
  val testButton  = SwingFactory.newButton("test")
  val error       = SwingFactory.newLabel("status-label")
  /**
   * Holds one array per matching line, with group 0 (the whole match) first; TM reads this list
   * directly.
   */
  val result      = new java.util.ArrayList[Array[String]]
  val tableModel  = new TM
  val okButton     = SwingFactory.newOkButton(AL(ok))
  val cancelButton = SwingFactory.newCancelButton(AL(cancel))
  
  var url   = ""
  /**
   * Only ok() sets this to true; cancel and the window close button leave it false.
   */
  var isOk  = false

  //-----------------------------------------------------------------------------
  setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
  buildContents()
  setSize(400, 400)
  setLocationRelativeTo(parent)

  //-----------------------------------------------------------------------------
  def buildContents(): Unit = {
    val panel = new JPanel(new BorderLayout())
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5))

    regExp.setFont(new Font("Monospaced", Font.PLAIN, 14))
    regExp.getDocument.addDocumentListener(new DL())
    regExp.addActionListener(AL(test))
    testButton.addActionListener(AL(test))

    val north = new JPanel(new BorderLayout())
    north.add(SwingFactory.newLabel("regexp-label"), WEST)
    north.add(regExp, CENTER)
    north.add(testButton, EAST)
    north.add(error, SOUTH)
    panel.add(north, NORTH)

    val table = SwingFactory.newTable()
    table.setModel(tableModel)
    panel.add(new JScrollPane(table))

    val south = new JPanel(new FlowLayout(FlowLayout.RIGHT))
    south.add(okButton)
    south.add(cancelButton)
    panel.add(south, SOUTH)

    getContentPane.add(panel)

    I18N.ENSEMBLE_MAP.injectComponents("RegExpDesigner.", RegExpDesigner.this)
  }

  //-----------------------------------------------------------------------------
  def testSyntax(): Pattern = {
    val prefix = I18N.ENSEMBLE.getString("RegExpDesigner.SYNTAX_STATUS")
    try {
      // Returns the compiled pattern, or null on a syntax error, so callers must treat null as "do
      // not run".
      val p = Pattern.compile(regExp.getText)
      error.setText(prefix)
      p
    } catch {
      case ex: PatternSyntaxException =>
        // A PatternSyntaxException message spans several lines, so only its first line goes into
        // the status label.
        error.setText(prefix + " " + ex.getMessage.split("\n")(0))
        null
    }
  }

  //-----------------------------------------------------------------------------
  def test(): Unit = {
    // Clears the old rows and refreshes the table before reading, so a failed compile or read
    // never shows stale results.
    result.clear()
    tableModel.fireTableStructureChanged()
    testSyntax() match {
    case null =>
    case p =>
      var is: InputStream = null
      try {
        is = URLLoader.getInputStream(url)
        val br = new BufferedReader(new InputStreamReader(is, "UTF-8"))
        var line = br.readLine()
        while (line != null) {
          val matcher = p.matcher(line)
          // find() looks for the first match anywhere in the line, not a whole-line match; lines
          // with no match add no row. For example, (\d+)-(\w+) on "id 12-ab" yields ["12-ab",
          // "12", "ab"].
          if (matcher.find()) {
            val count = matcher.groupCount()
            val data = new Array[String](count + 1)
            for (i <- 0 to count) {
              // A group that took no part in the match is null here.
              data(i) = matcher.group(i)
            }
            result.add(data)
          }
          line = br.readLine()
        }
      } catch {
      case e: Exception =>
        // A read failure is reported, but the rows collected before it stay in result.
        ElixirJ.error(I18N.ENSEMBLE.getString("RegExpDesigner.ERROR_READING"), e)
      } finally {
        // The structure event is fired again so the column count is recomputed from the new first
        // row, even after an error.
        tableModel.fireTableStructureChanged()
        FileUtil.close(is)
      }
    }
  }

  //-----------------------------------------------------------------------------
  def ok(): Unit = {
    isOk = true
    dispose()
  }

  //-----------------------------------------------------------------------------
  override def cancel(): Unit = {
    dispose()
  }

  //-----------------------------------------------------------------------------
  def getRegExp = regExp.getText

  //-----------------------------------------------------------------------------
  def setRegExp(s: String): Unit = {
    regExp.setText(s)
    // Validates at once so the status label matches the preset expression.
    testSyntax()
  }

  //-----------------------------------------------------------------------------
  def setURL(newUrl: String): Unit = {
    url = newUrl
  }

  //-----------------------------------------------------------------------------
  class DL extends DocumentListener {
    /**
     * Every kind of edit re-checks the syntax only; matching waits for test().
     */
    override def changedUpdate(arg0: DocumentEvent): Unit = testSyntax()
    override def insertUpdate(arg0: DocumentEvent)      : Unit = testSyntax()
    override def removeUpdate(arg0: DocumentEvent)      : Unit = testSyntax()
  }

  //-----------------------------------------------------------------------------
  class TM extends AbstractTableModel {
    override def getColumnCount(): Int = {
      // The column count comes from the first row; all rows come from one pattern, so they share
      // the group count.
      if (result.size() > 0) result.get(0).length else 0
    }

    override def getRowCount(): Int = result.size()

    override def getValueAt(rowIndex: Int, columnIndex: Int): Object = {
      result.get(rowIndex)(columnIndex)
    }

    override def getColumnName (column: Int): String = {
      // Headers are numbered from 1, so column "1" holds group 0, the whole match.
      String.valueOf(column + 1)
    }
  }
}
