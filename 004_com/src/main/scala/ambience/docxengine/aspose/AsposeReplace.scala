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
    // find is a regular expression; an invalid one throws here, before the document is changed.
    val regex = Pattern.compile(find)
    options.setReplacingCallback(new InsertHTMLAtReplaceHandler(replace))
    range.replace(regex, "", options)
  }

  private class InsertHTMLAtReplaceHandler(value: String) extends IReplacingCallback {

    override def replacing(e: ReplacingArgs): Int = {

      try {

        // A null match node, or one that is not a Run, leaves that match unchanged.
        Option(e.getMatchNode) match {

          case Some(node: Run) =>
            node.getDocument match {

              case doc: Document =>
                val builder = new DocumentBuilder(doc)
                builder.moveTo(e.getMatchNode)
                builder.insertHtml(Option(value).getOrElse("") , true)
                node.remove
                log.info("replacement made")
              case _ => log.info("unexpected doc type")
            }

          case _ => ()
        }
      } catch {

        // Errors are logged and swallowed, so one failing match does not stop the remaining ones.
        case ex: Exception => log.error("Error inserting replacement: " + ex, ex)
      }
      1
    }
  }
}
