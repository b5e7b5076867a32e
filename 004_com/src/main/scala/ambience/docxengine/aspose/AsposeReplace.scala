/*
 * Replaces every regex match in a Word document with HTML rather than plain text. The find pattern
 * is compiled and handed to the document range's replace with an empty replacement, so the text
 * replacement does nothing. The work happens in the callback: it isolates the matched text into
 * whole runs, inserts the HTML at the first of them, then deletes those runs.
 */
package ambience
package docxengine
package aspose

import com.aspose.words.*
import com.alvator.arch.LoggingHelper2

import java.util.regex.Pattern

object AsposeReplace  extends LoggingHelper2  {

  def run(find: String, replace: String)(doc: com.aspose.words.Document) : Unit = {

    log.info(s"find: $find and replace with ${replace.length} characters of HTML")

    val range = doc.getRange
    val options = new com.aspose.words.FindReplaceOptions()
    val regex = Pattern.compile(find)
    options.setReplacingCallback(new InsertHTMLAtReplaceHandler(replace))
    range.replace(regex, "", options)
  }

  private class InsertHTMLAtReplaceHandler(value: String) extends IReplacingCallback {

    /**
     * Handles one match at a time. Only matches that start in a Run are rewritten. Exceptions are
     * logged rather than thrown, and 1 is returned for every match, including failed ones.
     */
    override def replacing(e: ReplacingArgs): Int = {

      try {

        Option(e.getMatchNode) match {

          case Some(node: Run) =>
            node.getDocument match {

              case doc: Document =>
                var current: Node = node
                // Split so that current starts exactly at the match. For example, with offset 1 in
                // "xab", "x" stays and current becomes "ab".
                if (e.getMatchOffset > 0) current = splitRun(node, e.getMatchOffset)
                val runs = scala.collection.mutable.ArrayBuffer[Node]()
                var remaining = e.getMatch.group().length
                // Collect whole runs covered by the match, skipping non-run siblings. If a match
                // "abcd" spans "ab" and "cdy", "ab" is taken and 2 characters remain.
                while (remaining > 0 && current != null && current.getText.length <= remaining) {
                  runs += current
                  remaining -= current.getText.length
                  current = current.getNextSibling
                  while (current != null && current.getNodeType != NodeType.RUN) current = current.getNextSibling
                }
                // The last run is only partly matched. Split "cdy" at 2 so current keeps "cd" and
                // a new "y" run follows it.
                if (current != null && remaining > 0) {
                  splitRun(current.asInstanceOf[Run], remaining)
                  runs += current
                }
                val builder = new DocumentBuilder(doc)
                builder.moveTo(runs.head)
                builder.insertHtml(Option(value).getOrElse("") , true)
                // The runs are removed only after the HTML is inserted, because the builder is
                // positioned at the first of them.
                runs.foreach(_.remove)
                log.info("replacement made")
              case _ => log.info("unexpected doc type")
            }

          case _ => ()
        }
      } catch {

        case ex: Exception => log.error("Error inserting replacement: " + ex, ex)
      }
      1
    }

    /**
     * Cuts a run in two at position, keeping the first part in run. The clone keeps the formatting
     * and goes in right after it, and the clone is returned.
     */
    private def splitRun(run: Run, position: Int): Run = {
      val afterRun = run.deepClone(true).asInstanceOf[Run]
      afterRun.setText(run.getText.substring(position))
      run.setText(run.getText.substring(0, position))
      run.getParentNode.insertAfter(afterRun, run)
      afterRun
    }
  }
}
