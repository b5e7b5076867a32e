/*
 * Binds data to a DOCX package. Comments anchored in the template drive repetition, conditional
 * rendering and image substitution while the document's elements are copied into a new tree.
 * Processor.apply reads the zip and runs initT, which loads parameters. render then substitutes
 * those parameters, runs scripts and cleanup, renders headers and footers before the body, and
 * hands the package to AsposeExtensions for output. Each part is walked by process through
 * Backtrack cursors: each original element is copied shallowly with its text substituted, and
 * comment starts are dispatched to the /Elx handlers. Those handlers share m_Context, whose table
 * position and backtrack stack let a footer or end comment jump back to a header or detail start,
 * repeating the section for the next record or group.
 */
package com.alvator.opc.docprocessor

import scala.annotation.tailrec
import scala.jdk.CollectionConverters._
import scala.collection.mutable.HashMap

import java.io.ByteArrayInputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets

import cats.implicits._

import ambience.docxengine.aspose.AsposeExtensions
import com.alvator.arch.NamedLogger
import com.alvator.data2._
import com.alvator.data2.grouping.GroupDataSource2
import com.alvator.data2.grouping.GroupDefinition
import org.jdom._
import com.alvator.js.ScriptException
import com.alvator.opc._
import nucleus._

/**
  * The DocX Processor takes a DocX document and a data source definition, binds
  * the data to the document and generates the resulting document.
  *
  * The {@link #initT} step reads the comments and parameters.
  *
  * The {@link #render} step will parse the main document body, determining where
  * to repeat sections, to insert data, etc.
  *
  */
class Processor(
  val pkg: com.alvator.opc.Package,
  val config: DPConfig,
  val commentHandler: CommentHandler,
  val resourceLoader: ResourceLoader
) extends LoggingHelper {

  import Processor._

  /**
   * Render state shared by every handler. The three-argument render replaces it outright;
   * otherwise a fresh context is used.
   */
  private var m_Context = new DocRenderContext()
  /**
   * Filled by initT with the template's parameters, whose values stay unsubstituted until
   * buildAllParameters expands them through a Callback.
   */
  private val m_Parameters = new HashMap[String, String]()
  /**
   * Set by the latest /Elx/Image/ comment and cleared by the next blip that reads it, so each such
   * comment applies to one picture at most.
   */
  private var m_CurrentImage: Option[String] = None
  /**
   * Number for the next altChunk; starts at 1 and rises on every HTML block.
   */
  private var m_NextAltChunkId = 1
  /**
   * Counter behind the ids that processDocPr writes.
   */
  private var m_DocPrId = 0
  val m_Log = new NamedLogger("Processor")

  /**
   * Must complete before render, which reads m_Parameters; Processor.apply runs it before
   * returning the processor.
   */
  def initT(): ELX[Unit] =
    for {
      _ <- ELX.debug("Identified comments:")
      _ <- ELX.success(commentHandler.getComments().traverse { c =>
             ELX.debug(s"Comment: ${c.getText()}")
           })
      params <- ParameterReader.readParameters(config, resourceLoader)
      // Clearing first means a second call replaces the parameter set rather than merging into it.
      _ <- ELX.success(m_Parameters.clear())
      h <- ELX.success(m_Parameters ++= params)
    } yield ()

  /**
   * Installs the caller's context before rendering, so every handler reached below sees cxt
   * through m_Context.
   */
  def render(
    cxt: DocRenderContext,
    dynamicParams: Map[String, String],
    os: OutputStream
  ): ELX[Unit] = {
    m_Context = cxt
    ELX.catchAll(render(dynamicParams, os))
  }

  def render(
    dynamicParams: Map[String, String],
    os: OutputStream
  ): ELX[Unit] =
    for {
      _ <- ELX.debug(s"render with params: $dynamicParams")
      // Parameters are substituted first so the scripts and the Callback see final values, and
      // scripts and cleanup run before any part is walked.
      allParameters <- buildAllParameters(dynamicParams)
      callback <- ELX.success(
                   new Callback(this, m_Context, config, allParameters)
                 )
      _ <- ScriptReader.apply(config, resourceLoader, m_Context, allParameters)
      _ <- ProcessCleanup.cleanDocument(pkg, m_Context)
      result <- render(callback)
      // Added after headers, footers and body are rendered, so it is built from the package as
      // rendering left it.
      _ <- ELX.success(pkg.addPart(new ContentTypes(pkg)))
      n <- AsposeExtensions.run(resourceLoader, config, pkg, allParameters, os)
    } yield ()

  /**
   * Expands each stored parameter through a Callback built from the dynamic parameters. Apart from
   * mimeType, the dynamic values feed only the substitution and are not copied into the result.
   */
  def buildAllParameters(
    dynamicParams: Map[String, String]
  ): ELX[Map[String, String]] = {
    val callback = new Callback(this, m_Context, config, dynamicParams)
    m_Parameters.toList
      .traverse {
        case (k, v) =>
          ElxArgumentMap.substitute(v, callback).map(sv => k -> sv)
      }
      .map { pairs =>
        // mimeType defaults to DOCX unless supplied
        val mimeType = dynamicParams.getOrElse(
          "mimeType",
          MimeTypes.DOCX.value
        )
        // mimeType goes first and toMap keeps the last value for a key, so a stored parameter
        // named mimeType wins: stored X and dynamic Y yield X.
        val combined = ("mimeType" -> mimeType) :: pairs
        combined.toMap
      }
  }

  def getParameters(): Map[String, String] =
    m_Parameters.toMap

  def getParameterValue(key: String): Option[String] =
    m_Parameters.get(key)

  /**
   * Maps a data source key to "/" plus the text of its Name node, e.g. Name text Orders gives
   * "/Orders". Returns None when the config has no such node.
   */
  def getDataSource(name: String): Option[String] =
    config
      .getNode(s"/Elx/DataSource/${name}/Name")
      .map { dsNode =>
        s"/${dsNode.getChildText()}"
      }

  /**
   * Headers and footers are rendered before the body, with the same callback and context.
   */
  def render(callback: Callback): ELX[Unit] =
    for {
      a <- renderHeadersAndFooters(callback)
      b <- renderBody(callback)
    } yield ()

  /**
   * True for part names such as /word/header1.xml or /word/footer2.xml.
   */
  def isHeaderOrFooter(name: String) =
    name.endsWith(".xml") &&
      (name.startsWith("/word/header") || name.startsWith("/word/footer"))

  def renderHeadersAndFooters(callback: Callback): ELX[Unit] =
    for {
      _ <- ELX.debug("renderHeadersAndFooters")
      hfs <- getHeadersAndFooters
      _ <- hfs.traverse { hf =>
            renderHeaderOrFooter(callback, hf)
          }
    } yield ()

  def getHeadersAndFooters: ELX[List[XMLPart]] =
    ELX.success(
      pkg
        .getParts()
        .asScala
        .collect {
          case xml: XMLPart => xml
        }
        .filter { part =>
          isHeaderOrFooter(part.getName)
        }
        .toList
    )

  def renderHeaderOrFooter(
    callback: Callback,
    document: XMLPart
  ): ELX[Unit] = {

    m_Log.debug(s"renderHeaderOrFooter ${document.getName}")
    // cleanup is an ELX value sequenced by *> below, so the part is cleaned before its root is
    // copied.
    val cleanup = ProcessCleanup.cleanPart(m_Context, document)

    val root = document.getDocument().getRootElement();
    // The root is copied without children, and process walks the original root's children into the
    // copy. The copy replaces the root only once that walk has succeeded.
    cleanup *> shallow(callback, root).flatMap { (newRoot: Element) =>
      // remove mc:Ignorable attr from root
      val ns =
        Namespace.getNamespace(
          "mc",
          "http://schemas.openxmlformats.org/markup-compatibility/2006"
        );
      // The shallow copy carries every original attribute, so mc:Ignorable has to be taken off the
      // new root explicitly.
      newRoot.removeAttribute("Ignorable", ns);

      process(callback, Backtrack(root, newRoot)).map { _ =>
      // Newline markers left by shallow are expanded only after the whole tree is built.
      NewLineExpander.walk(newRoot)
      document.getDocument().setRootElement(newRoot)
    }}
  }

  def renderBody(callback: Callback): ELX[Unit] = {
    m_Log.debug("renderBody")
    // Relies on /word/document.xml being an XML part; Processor.apply rejects packages without it.
    val document = pkg.getPart("/word/document.xml").asInstanceOf[XMLPart]
    val root = document.getDocument().getRootElement
    // Only w:body is rebuilt; the root's other children stay as they are.
    val body = root.getChild("body", NS_W)
    for {
      newBody <- shallow(callback, body)
      a <- process(callback, Backtrack(body, newBody))
    } yield {
      // The old body is swapped for the new one only after the walk succeeds, so a failed walk
      // leaves the original body in place.
      root.removeContent(body)
      NewLineExpander.walk(newBody)
      root.addContent(newBody)
    }
  }

  /**
   * Walks the original children one Backtrack step at a time until a step returns None. Comment
   * range starts dispatch on their text, comment ends and references are dropped, and blips and
   * docPr get special copying. Everything else goes through defaultProcess.
   */
  def process(
    callback: Callback,
    bt: Backtrack
  ): ELX[Unit] = {

    val optCurr = Some(bt);

    whileBacktrack(optCurr) { curr =>
      curr.optChild match {
        case Some(originalChild) =>
          originalChild match {
            case oc
                if XMLUtil
                  .equals(oc, "commentRangeStart", NS_W) =>
              val id = originalChild.getAttributeValue("id", NS_W)
              val text = commentHandler
                .getComment(id)
                .getOrElse("<Missing>")
              // Plain text names a data source, while /Elx/ prefixes select handlers. Each handler
              // returns the backtrack to resume from, which may jump back to an earlier header or
              // detail start.
              val nextCurr: ELX[Option[Backtrack]] = text match {
                // A comment id with no text yields None, which ends the walk of this part.
                case "<Missing>" => ELX.success(None)

                // Any comment not starting with /Elx/ is treated as a data source key.
                case comment if !comment.startsWith("/Elx/") =>
                  loadDataSource(callback, curr, comment, id)

                case comment if comment.startsWith("/Elx/Header") =>
                  elxHeader(comment, curr).as(Some(curr))

                case comment if comment.startsWith("/Elx/Detail") =>
                  // elxDetail only pushes a backtrack or logs, so the walk carries on at this
                  // comment.
                  elxDetail(comment, curr);
                  ELX.success(Some(curr))

                case comment if comment.startsWith("/Elx/Footer") =>
                  ELX.success(elxFooter(comment, curr))

                case comment if comment.startsWith("/Elx/End") =>
                  ELX.success(elxEnd(comment, curr))

                case comment if comment.startsWith("/Elx/RenderIf") =>
                  ELX.success(elxRenderIf(comment, curr))

                case comment if comment.startsWith("/Elx/RenderBlockIf") =>
                  ELX.success(elxRenderBlockIf(comment, curr))

                case comment if comment.startsWith("/Elx/Image/") =>
                  // The prefix "/Elx/Image/" is 11 characters long, so "/Elx/Image/logo" stores
                  // "logo".
                  m_CurrentImage = Some(comment.substring(11))
                  ELX.success(Some(curr))

                case comment =>
                  // An unrecognised /Elx/ comment fails the whole render.
                  ELX.fail(s"Unknown comment: $comment")
              }
              // The returned backtrack is stepped with next(false), so the commentRangeStart
              // element itself is never copied.
              nextCurr.map(obt => obt.flatMap(bt => bt.next(false)))

            case oc
                if XMLUtil
                  .equals(oc, "commentRangeEnd", NS_W) =>
              // Stepping on without copying drops commentRangeEnd elements from the output.
              ELX.success(curr.next(false))

            // gobble up this element.  We have no need for references to comments
            case oc
                if XMLUtil
                  .equals(oc, "commentReference", NS_W) =>
              ELX.success(curr.next(false))

            case oc if XMLUtil.equals(oc, "blip", NS_A) =>
              processPictureBlip(callback, curr)

            case oc if XMLUtil.equals(oc, "docPr", NS_WP) =>
              processDocPr(callback, curr)

            case oc => defaultProcess(callback, curr)
          }

        // No child is left at this backtrack, so the walk ends.
        case _ => ELX.success(None)
      }
    }
  }

  /**
   * Feeds each backtrack returned by fn back into fn until fn yields None; a failed fn stops the
   * loop.
   */
  def whileBacktrack(
    optBt: Option[Backtrack]
  )(fn: Backtrack => ELX[Option[Backtrack]]): ELX[Unit] =
    optBt match {
      case Some(backtrack) =>
        fn(backtrack).flatMap { obt =>
          whileBacktrack(obt)(fn)
        }
      case _ => ELX.unit
    }

  /**
   * Tail-recursive counterpart used by the skip routines. Right keeps going, and Right(None) ends
   * with None; Left stops and returns its backtrack.
   */
  @tailrec
  final def whileBacktrackOrExit(
    optBt: Option[Backtrack]
  )(fn: Backtrack => Either[Backtrack, Option[Backtrack]]): Option[Backtrack] =
    optBt match {
      case Some(backtrack) =>
        fn(backtrack) match {
          case Right(obt) => whileBacktrackOrExit(obt)(fn)
          case Left(bt)   => Some(bt)
        }
      case _ => None
    }

  /**
    * Deal with images. The blip is copied with its embed reference pointing at
    * the image named by the preceding /Elx/Image comment.
    */
  def processPictureBlip(
    callback: Callback,
    bt: Backtrack
  ): ELX[Option[Backtrack]] =
    bt.optChild match {
      case Some(child) =>
        m_CurrentImage match {
          case Some(picName) =>
            // Cleared before lookup, so the name is used once even when it cannot be resolved.
            m_CurrentImage = None
            m_Log.info(s"Picture with name: $picName")
            ImageHandler.handle(this, m_Context, picName) match {
              case Some(rId) =>
                shallow(callback, child).map { newChild =>
                  // The copy points at the relationship id returned by ImageHandler instead of the
                  // template's image.
                  newChild.setAttribute("embed", rId, NS_R)
                  bt.newParent.addContent(newChild)
                  bt.next(true)
                }
              case None =>
                m_Log.warn(s"Unable to resolve image: $picName")
                // An unresolved name falls back to a plain copy, so the template's picture stays.
                defaultProcess(callback, bt)
            }
          case None =>
            defaultProcess(callback, bt)
        }
      case None => ELX.success(None)
    }

  def processDocPr(
    callback: Callback,
    bt: Backtrack
  ): ELX[Option[Backtrack]] =
    bt.optChild match {
      case Some(child) =>
        shallow(callback, child).map { newChild =>
          // Incremented before use, so the first docPr gets id 1 and each later copy, including a
          // repeated drawing, gets the next number.
          m_DocPrId += 1
          newChild.setAttribute("id", String.valueOf(m_DocPrId))
          bt.newParent.addContent(newChild)
          bt.next(false)
        }
      case None => ELX.success(None)
    }

  /**
   * Shallow-copies the child into the output parent and steps with next(true); used for every
   * element without special handling.
   */
  def defaultProcess(
    callback: Callback,
    bt: Backtrack
  ): ELX[Option[Backtrack]] =
    bt.optChild match {
      case Some(child) =>
        for {
          newChild <- shallow(callback, child)
          _ <- ELX.success(bt.newParent.addContent(newChild))
          ret <- ELX.success(bt.next(true))
        } yield ret
      case None => ELX.success(None)
    }

  /**
   * Enters the next grouping level of the current table and pushes a backtrack labelled "Header "
   * plus the comment text, which elxFooter returns to for each further group. Fails when the table
   * has no deeper group, and only warns when no data source is loaded.
   */
  def elxHeader(name: String, bt: Backtrack): ELX[Unit] =
    m_Context.getTablePos() match {
      case Some(pos) =>
        if (pos.hasChildGroup()) {
          pos.pushGroup()
          val header = new BTInfo(bt, s"Header $name")
          m_Context.pushBacktrack(header)
          ELX.success(())
        } else {
          ELX.fail(
            s"More headers than groups when processing header $name (pos=$pos)"
          )
        }
      case None =>
        ELX.warn("Found header when no datasource has been loaded")
    }

  /**
   * Pushes a backtrack labelled "Detail " plus the comment text, which elxFooter jumps back to for
   * each further record. Without a table it only logs a warning.
   */
  def elxDetail(name: String, bt: Backtrack): Unit =
    if (m_Context.hasTable()) {
      val detail = new BTInfo(bt, s"Detail $name")
      m_Context.pushBacktrack(detail)
    } else {
      m_Log.warn("Found detail when no datasource has been loaded")
    }

  /**
    * we have reached the footer; we either go back for another detail or group, or exit the group
    * @return the backtrack from which processing continues
    */
  def elxFooter(name: String, bt: Backtrack): Option[Backtrack] =
    m_Context.getTablePos() match {
      case Some(pos) =>
        // The top backtrack's label tells whether this footer closes a detail block or a header
        // block.
        val isInDetail = m_Context
          .peekBacktrackInfo()
          .getOrElse("")
          .startsWith("Detail ")
        isInDetail match {
          // Another record remains: advance to it and resume at the detail start, so the detail
          // block is emitted again.
          case true if pos.hasNextRecord() => // more detail
            pos.nextRecord()
            m_Context.peekBacktrack()
          // Records are exhausted, so drop the detail backtrack and continue past the footer.
          case true => // finished detail, move to footer
            // A page break is emitted only for the exact text /Elx/Footer/PageBreakAfter.
            if ("/Elx/Footer/PageBreakAfter" == name) {
              elxPageBreak(bt)
            }
            m_Context.popBacktrack()
            Some(bt)
          // Another group remains at this level: resume at the header's backtrack for it.
          case false if pos.hasNextGroup() => // next group
            if ("/Elx/Footer/PageBreakAfter" == name) {
              elxPageBreak(bt)
            }
            pos.nextGroup()
            m_Context.peekBacktrack()
          // Last group done: leave the level and pop the header's backtrack before moving on.
          case _ => // finished last group
            pos.popGroup()
            if ("/Elx/Footer/PageBreakAfter" == name) {
              elxPageBreak(bt)
            }
            m_Context.popBacktrack()
            Some(bt)
        }
      case None =>
        m_Log.warn("Found footer when no datasource has been loaded")
        Some(bt)
    }

  /**
   * Closes a data source section. While records or groups remain it resumes at the top backtrack;
   * otherwise it pops that backtrack and either leaves a group level (depth above 0) or ends the
   * table in the context.
   */
  def elxEnd(name: String, bt: Backtrack): Option[Backtrack] = {
    m_Context.getTablePos() match {
      case Some(pos) =>
        m_Log.debug(s"elxEnd: $pos")
        if (pos.hasNextRecord()) {
          pos.nextRecord()
          m_Context.peekBacktrack()
        } else if (pos.hasNextGroup()) {
          pos.nextGroup()
          m_Context.peekBacktrack()
        } else {
          m_Context.popBacktrack()
          // inside a group: leave the group, otherwise end the table
          if (pos.getDepth() > 0)
            pos.popGroup()
          else
            m_Context.elxEnd()
          Some(bt)
        }
      case None =>
        m_Log.warn("Found end when no datasource has been loaded")
        Some(bt)
    }
  }

  /**
   * Evaluates the script after /Elx/RenderIf in the context. Only a result equal to Boolean.FALSE
   * skips the commented range; true, any other value, an empty script or a ScriptException keep
   * the content.
   */
  def elxRenderIf(
    name: String,
    bt: Backtrack
  ): Option[Backtrack] = {
    val prefix = "/Elx/RenderIf"
    val script = name.substring(prefix.length).trim()
    if (script.nonEmpty) {
      try {
        val js = removeSmartQuotes(script)
        val ret = m_Context.evaluate("renderif", js)
        m_Log.debug(s"RenderIf $js returns ${ret}")
        if (ret == java.lang.Boolean.FALSE) {
          // Jumps to the balancing comment end, and nothing in between is copied.
          advanceToCommentEnd(bt)
        } else {
          Some(bt)
        }
      } catch {
        case ex: ScriptException =>
          m_Log.error(s"Error testing $name: $ex", ex)
          Some(bt)
      }
    } else {
      Some(bt)
    }
  }

  /**
   * Follows the same rule as elxRenderIf, evaluated under the script name renderblockif.
   */
  def elxRenderBlockIf(
    name: String,
    bt: Backtrack
  ): Option[Backtrack] = {
    val prefix = "/Elx/RenderBlockIf"
    val script = name.substring(prefix.length).trim()
    if (script.nonEmpty) {
      try {
        val js = removeSmartQuotes(script)
        val ret = m_Context.evaluate("renderblockif", js)
        m_Log.debug(s"RenderBlockIf $js returns ${ret}")
        if (ret == java.lang.Boolean.FALSE) {
          advanceToCommentEnd(bt)
        } else {
          Some(bt)
        }
      } catch {
        case ex: ScriptException =>
          m_Log.error(s"Error testing $name: $ex", ex)
          Some(bt)
      }
    } else {
      Some(bt)
    }
  }

  /**
   * Appends a w:p holding a w:r with a w:br of w:type page to the output parent, at the current
   * output position.
   */
  def elxPageBreak(bt: Backtrack): Unit = {
    val p = new Element("p", NS_W)
    val r = new Element("r", NS_W)
    val br = new Element("br", NS_W)
    br.setAttribute("type", "page", NS_W)
    p.addContent(r)
    r.addContent(br)
    bt.newParent.addContent(p)
  }

  /**
   * With zero records the section is skipped up to its /Elx/End by advanceToEnd, and the table is
   * not registered. Otherwise the table is registered in the context under its name, which
   * buildTable set to the comment text.
   */
  def loadDataSource(
    callback: Callback,
    bt: Backtrack,
    text: String,
    id: String
  ): ELX[Option[Backtrack]] = {
    m_Log.debug(s"loadDataSource($text) id=$id")
    buildTable(callback, text).map { table =>
      if (table.getRecordCount == 0) {
        m_Log.info("Advancing to end of section as no records found")
        advanceToEnd(bt)
      } else {
        m_Context.elxTable(table.getName, table);
        Some(bt)
      }
    }
  }

  /**
   * Resolves the data source key through /Elx/DataSource/<text>/Name in the config.
   */
  def buildTable(
    callback: Callback,
    text: String
  ): ELX[DataTable] = {
    m_Log.debug(s"buildTable($text)")
    config.getNode(s"/Elx/DataSource/${text}/Name") match {
      case Some(dsNode) =>
        val dsName = s"/${dsNode.getChildText()}"
        val paramsNode: Option[Node] =
          config.getNode(s"/Elx/DataSource/${text}/Parameter")

        paramsNode match {
          // With a Parameter node the table is rebuilt on every load. Without one, a table already
          // held in the context under this key is reused.
          case optPn @ Some(_) =>
            buildTable(callback, text, dsName, optPn)
          case None =>
            m_Context.getTable(text) match {
              case Some(exists) =>
                ELX.success(exists)
              case None =>
                buildTable(callback, text, dsName, paramsNode)
            }
        }

      case _ =>
        // No Name node: fails with a message listing the configured data sources.
        val ds = config.getNode(s"/Elx/DataSource")
        var msg = s"""Can't read datasource ${"\""}${text}${"\""}"""
        if (ds != null) msg += s"\nchoices are:\n${ds.toString}"
        m_Log.error(msg)
        ELX.fail(msg)
    }
  }

  def buildTable(
    callback: Callback,
    text: String,
    dsName: String,
    paramsNode: Option[Node]
  ): ELX[DataTable] =
    for {
      _ <- ELX.info(s"""Reading datasource: ${"\""}${dsName}${"\""}""")

      // Each child of the Parameter node becomes one parameter: the element name is the key and
      // its substituted text the value.
      children <- ELX.success(paramsNode.map(pn => pn.children).getOrElse(Nil))
      props <- children.traverse(buildProp(callback, text))

      table <- resourceLoader.generateData(dsName, props.toMap)
      table2 <- ELX.success(group(text, table))
      // The name is the comment text, the same key the reuse lookup in buildTable uses; naming
      // after grouping puts it on the table actually returned.
      _ <- ELX.success(table2.setName(text))
      _ <- ELX.info(s"Table has ${table2.getRecordCount} records")
    } yield table2

  /**
   * Curried so that buildTable's traverse can pass buildProp(callback, text) as the per-node
   * function.
   */
  def buildProp(callback: Callback, text: String)(n: Node): ELX[(String, String)] = {
    val name = n.name
    substitute(callback, n.getChildText()).flatMap { value =>
      ELX.debug(s"Table $text parameter $name=$value").as(name -> value)
    }
  }

  /**
    * If there is a group definition for this Elx field, apply it
    */
  def group(text: String, table: DataTable): DataTable =
    // Each child of the Group node adds one grouping level, in child order, with its element name
    // as the field and its text as the sort.
    config.getNode(s"/Elx/DataSource/${text}/Group") match {
      case Some(groupsNode) if groupsNode.hasChildren() =>
        val src = new GroupDataSource2("group", table);
        groupsNode.children.foreach {
          case child =>
            val field = child.name
            val sort = child.getChildText()
            val gdef = new GroupDefinition(field, sort)
            src.group(gdef)
        }

        DataTable.build(new DefaultPushContext(), src)

      // No Group node, or one with no children, leaves the table unchanged.
      case _ => table
    }

  /**
   * Skips from a data source start to its matching /Elx/End without copying anything. Returns the
   * backtrack at that End's comment start, which process then steps past, so elxEnd is not run.
   */
  def advanceToEnd(initialBt: Backtrack): Option[Backtrack] = {
    // Starts at -1 because the first element visited is the data source's own comment start, which
    // lifts depth to 0.
    var depth = -1;
    val optBt = Some(initialBt)
    whileBacktrackOrExit(optBt) { case bt =>
      bt.optChild match {
        case Some(originalChild) =>
          originalChild match {
            case oc
                if XMLUtil.equals(
                  oc,
                  "commentRangeStart",
                  NS_W
                ) =>
              val id = originalChild.getAttributeValue("id", NS_W)
              val text = commentHandler
                .getComment(id)
                .getOrElse("<Missing>")
              if (text != null) {
                // Any comment not starting with /Elx, including a missing one read as "<Missing>",
                // counts as a nested data source start.
                if (!text.startsWith("/Elx")) {
                  m_Log.debug(s"skip over nested start ${text}(id=${id})")
                  depth += 1
                  Right(bt.next(true))
                } else if (text.startsWith("/Elx/End")) {
                  if (depth == 0) {
                    m_Log.debug(s"advanceToEnd at ${text}(id=${id})")
                    Left(bt)
                  } else {
                    m_Log.debug(s"skip over nested end ${text}(id=${id})")
                    depth -= 1
                    Right(bt.next(true))
                  }
                } else {
                  m_Log.debug(s"skip over comment ${text}(id=${id})")
                  Right(bt.next(true))
                }
              } else {
                Right(bt.next(true))
              }
            case _ => Right(bt.next(true))
          }
        // Running out of elements ends the skip with None.
        case _ => Right(None)
      }
    }
  }

  /**
   * Skips from a comment start to the range end that balances it, counting every commentRangeStart
   * and commentRangeEnd whatever its id. Returns the backtrack at that end, or None if the part
   * ends first.
   */
  def advanceToCommentEnd(
    initialBt: Backtrack
  ): Option[Backtrack] = {
    // The first element visited is the RenderIf comment's own start, so depth becomes 1; e.g.
    // start, start, end, end stops at the second end.
    var depth = 0;
    val optBt = Some(initialBt)
    whileBacktrackOrExit(optBt) { case bt =>
      bt.optChild match {
        case Some(originalChild) =>
          originalChild match {
            case oc
                if XMLUtil.equals(
                  oc,
                  "commentRangeStart",
                  NS_W
                ) =>
              depth += 1
              Right(bt.next(true))

            case oc
                if XMLUtil.equals(
                  oc,
                  "commentRangeEnd",
                  NS_W
                ) =>
              depth -= 1
              if (depth == 0) {
                Left(bt)
              } else {
                Right(bt.next(true))
              }
            case _ => Right(bt.next(true))
          }
        case _ => Right(None)
      }
    }
  }

  /**
    * copy the element leaving behind all children
    */
  def shallow(
    callback: Callback,
    e: Element
  ): ELX[Element] = {
    // Name, namespace, extra namespace declarations and attributes are carried over; process adds
    // children as it walks.
    val copy = new Element(e.getName, e.getNamespace)

    e.getAdditionalNamespaces().asScala.collect {
      case ns: Namespace => ns
    }.foreach { ns =>
      copy.addNamespaceDeclaration(ns)
    }

    e.getAttributes().asScala.collect {
      case a: Attribute => a
    }.foreach { a =>
      val name = a.getName()
      copy.setAttribute(new Attribute(name, a.getValue, a.getNamespace))
    }

    substitute(callback, e.getText).flatMap { txt =>
      // When the trimmed, substituted text starts with <html, an altChunk element is returned in
      // place of the copy, whose attributes are then discarded.
      val newText = XMLValidator.safeXmlText(txt)

      // Is this piece of text a block of HTML?
      if (newText.trim().startsWith("<html")) {
        ELX.info(s"Including altChunk from ${e.getText}") *>
          ELX.success(altChunk(newText.trim()))
      } else {
        // Keep new lines as they were in the template
        val newText2 = if (newText.contains("\n")) {
          newText
            .replace("\r", "")
            .replace("\n", NewLineExpander.NewLineMarker)
        } else {
          newText
        }
        copy.setText(newText2)
        ELX.success(copy)
      }
    }
  }

  def substitute(
    callback: Callback,
    txt: String
  ): ELX[String] =
    // Empty text is returned without substitution.
    if (txt.isEmpty()) {
      ELX.success(txt)
    } else {
      ElxArgumentMap.substitute(txt, callback).flatMap { ret =>
        // A leftover "${" means a reference was not resolved. The partly substituted text is still
        // returned and only an info message is logged.
        if (ret.contains("${")) {
          ELX.info(s"Unable to substitute ${txt} got ${ret}").as(ret)
        } else {
          ELX.success(ret)
        }
      }
    }

  /**
    * what to do when we have a block of HTML We should create it as an altChunk
    * which means storing the content as a separate object in the docx file So
    * this is what we need to do
    */
  def altChunk(content: String): Element = {
    val name = s"/word/altChunk${m_NextAltChunkId}.html"
    m_NextAltChunkId += 1

    val mh = new MediaHandler(this)
    // The HTML is stored as UTF-8 bytes through MediaHandler, and the returned relationship id
    // becomes r:id on the w:altChunk element.
    val relId = mh.addHtml(getBytes(content));

    val alt = new Element(
      "altChunk",
      NS_W
    )
    alt.setAttribute("id", relId, NS_R)
    alt
  }

  def getBytes(content: String) =
    content.getBytes(StandardCharsets.UTF_8)

}

object Processor extends LoggingHelper {

  val NS_W = Namespace.getNamespace(
    "w",
    "http://schemas.openxmlformats.org/wordprocessingml/2006/main"
  )
  val NS_A = Namespace.getNamespace(
    "a",
    "http://schemas.openxmlformats.org/drawingml/2006/main"
  )
  val NS_R = Namespace.getNamespace(
    "r",
    "http://schemas.openxmlformats.org/officeDocument/2006/relationships"
  )
  val NS_PIC = Namespace.getNamespace(
    "pic",
    "http://schemas.openxmlformats.org/drawingml/2006/picture"
  )
  val NS_WP = Namespace.getNamespace(
    "wp",
    "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"
  )

  /**
   * Rejects packages without /word/document.xml. It builds the config and comment handler from the
   * same package and runs initT, so the returned processor is ready for render.
   */
  def apply(
    bytes: Array[Byte],
    resourceLoader: ResourceLoader
  ): ELX[Processor] = {
    val pkg = ZipReader.read(new ByteArrayInputStream(bytes))

    if (Option(pkg.getPart("/word/document.xml")).isEmpty) {
      ELX.fail("This is not a valid DOCX file.")

    } else {
      val config = new DPConfig(pkg)
      val commentHandler = new CommentHandler(pkg)
      val p = new Processor(pkg, config, commentHandler, resourceLoader)
      p.initT().as(p)
    }
  }

  /**
   * Replaces curly single and double quotes with straight ones before script evaluation, e.g. ‘x’
   * becomes 'x'.
   */
  def removeSmartQuotes(s: String): String =
    s.replace('\u2018', '\'')
      .replace('\u2019', '\'')
      .replace('\u201c', '\"')
      .replace('\u201d', '\"')

}
