/*
 * Turns placeholder names into substituted text for ElxArgumentMap. A name is first resolved
 * through an "@" alias in the config, then split into an optional "%fmt|" prefix. Names starting
 * with "=" are run as script. Other names go through a chain of handlers: another table's
 * "table:field", a column or aggregate of the current table position, then local parameters. If
 * none matches, a warning is logged and the result is None. Lookup failures are reported through
 * the context and give None or an error text rather than failing the ELX.
 */
package com.alvator.opc.docprocessor;

import com.alvator.data2.DataException;
import com.alvator.js.ScriptException;

import cats.data.EitherT;
import nucleus.ELX;

class Callback(processor: Processor, context: DocRenderContext, config: DPConfig, localParams: Map[String, String]) 
  extends ElxArgumentMap.ICallback {

  // Each handler yields Left(result) to stop, or Right(()) to fall through to the next one.
  def getValue(name: String, dataType: String): ELX[Option[String]] = ELX.success(resolveAlias(name)).flatMap{
    case Some(name2) => {
        // Example: "%05d|id" gives ("%05d", "id"). The "=" script check and every handler see only
        // the part after the bar.
        val (format, name) = getFormat(name2);
        if (name.startsWith("=")) runScript(format, name)
        else (for {
            _ <- EitherT(loadTable(format, name))
            _ <- EitherT(handleTable(format, name))
            _ <- EitherT(handleLocalParam(format, name))
            // This is reached only when every earlier handler returned Right.
            _ <- EitherT(ELX.success[Either[Option[String], Unit]](Right(context.warn("Can't substitute \"" + name + "\""))))
          } yield (None: Option[String])
        ).merge
    }
    case _ => ELX.success(None)
  }

  def resolveAlias(name: String) : Option[String] = {
    if (!name.startsWith("@")) Some(name)
    else {
        val nodeName = "/Elx/@/" + name.substring(1);
        config.getNode(nodeName) match {
        case Some(n) => Some(n.getChildText())
        case _ => {
            context.error("Error in alias, can't find " + nodeName);
            None
        }
        }
    }
  }

  def getFormat(name: String) : Tuple2[String, String] = {
    if (!name.startsWith("%")) ("%s", name)
    else {
        val idx = name.indexOf("|");
        // idx is never 0 here because position 0 holds '%'. A "%" name without a bar keeps its
        // whole text as the name and uses "%s".
        if (idx > 0) (name.substring(0, idx), name.substring(idx + 1))
        else ("%s", name)
    }
  }

  /**
   * The leading "=" is dropped before evaluation, and the script's result is passed through the
   * format. A ScriptException is logged and gives None.
   */
  def runScript(format: String, text: String): ELX[Option[String]] = ELX.success {
      try {
        Option(String.format(format, context.evaluate("script substitution", text.substring(1))));
      }
      catch {
        case ex: ScriptException => {
          context.error("Error in script substitution \"" + text + "\": " + ex);
          None
        }
      }
  }

  /**
   * Example: "orders:total" splits at the first colon into table "orders" and field "total". A
   * table other than the current one is built by the processor and registered in the context
   * before the field is read. A DataException thrown while building becomes the text "Error: ...".
   */
  def loadTable(format: String, name: String): ELX[Either[Option[String], Unit]] = {
    val colonIdx = name.indexOf(":");
    if (colonIdx >= 0) {
      val table = name.substring(0, colonIdx);
      val field = name.substring(colonIdx + 1);
      if (!table.equals(context.getCurrentTableName())) {
        try {
            processor.buildTable(this, table).map(t => {
            context.addTable(table, t);
            Left(Option(context.getValue(format, table, field)))
          })
        }
        catch {
          case ex: DataException => ELX.success(Left(Some("Error: " + ex)))
        }
      }
      else ELX.success(Right(()))
    }
    else ELX.success(Right(()))
  }

  /**
   * Applies only when the context has a table position. Aggregate prefixes match without regard to
   * case. With "%s", the schema's type-aware formatting is used; any other format is applied to
   * the raw value.
   */
  def handleTable(format: String, name: String) : ELX[Either[Option[String], Unit]] = context.getTablePos() match {
    case Some(pos) => {
        val lowerName = name.toLowerCase();
        if (lowerName.startsWith("count(")) ELX.success(Left(count(format, name, pos)));
        else if (lowerName.startsWith("average(")) ELX.success(Left(average(format, name, pos)));
        else if (lowerName.startsWith("sum(")) ELX.success(Left(sum(format, name, pos)));
        else {
        val schema = pos.getSchema();
        val idx = schema.getColumnIndex(name);
        if (idx >= 0) {
            val dt = schema.getColumnType(idx);
            val rec = pos.getRecord();
            val value = rec.getData(idx);
            if ("%s".equals(format)) ELX.success(Left(Some(schema.format(dt, value))))
            else ELX.success(Left(Some(String.format(format, value))))
        }
        else ELX.success(Right(()))
        }
    }
    case None => ELX.success(Right(()))
  }

  /**
   * Checked after the table handlers, so a column wins over a local parameter with the same name.
   */
  def handleLocalParam(format: String, name: String): ELX[Either[Option[String], Unit]] = ELX.success(
      localParams.get(name) match {
      case Some(value) => {
        val strValue = if ("%s".equals(format)) value else String.format(format, value);
        Left(Some(strValue));
      }
      case _ => Right(())
      }
  )

  /**
   * Example: "count(qty)" drops the 6-character prefix and the closing parenthesis, leaving "qty".
   * The count is taken over the position's current group. An unknown column logs an error and
   * gives None, which ends the chain without the fallback warning.
   */
  def count(format: String, nameIn: String, pos: TablePos) : Option[String] = {
    var name = nameIn.substring(6).trim();
    if (name.endsWith(")")) name = name.substring(0, name.length() - 1);
    val schema = pos.getSchema();
    val idx = schema.getColumnIndex(name);
    if (idx >= 0) {
      val value = pos.table.count(pos.getGroup(), idx);
      if ("%s".equals(format)) {
        val dt = schema.getColumnType(idx);
        Some(schema.format(dt, value))
      }
      else Some(String.format(format, value))
    }
    else {
      context.error("Unable to count \"" + name + "\"");
      None
    }
  }

  /**
   * Same steps as count, with the 8-character "average(" prefix.
   */
  def average(format: String, nameIn: String, pos: TablePos) : Option[String] = {
    var name = nameIn.substring(8).trim();
    if (name.endsWith(")")) name = name.substring(0, name.length() - 1);
    val schema = pos.getSchema();
    val idx = schema.getColumnIndex(name);
    if (idx >= 0) {
      val value = pos.table.average(pos.getGroup(), idx);
      if ("%s".equals(format)) {
        val dt = schema.getColumnType(idx);
        Some(schema.format(dt, value))
      }
      else Some(String.format(format, value))
    }
    else {
      context.error("Unable to average \"" + name + "\"");
      None
    }
  }

  /**
   * Same steps as count, with the 4-character "sum(" prefix.
   */
  def sum(format: String, nameIn: String, pos: TablePos): Option[String] = {
    var name = nameIn.substring(4).trim();
    if (name.endsWith(")")) name = name.substring(0, name.length() - 1);
    val schema = pos.getSchema();
    val idx = schema.getColumnIndex(name);
    if (idx >= 0) {
      val value = pos.table.sum(pos.getGroup(), idx);
      if ("%s".equals(format)) {
        val dt = schema.getColumnType(idx);
        Some(schema.format(dt, value))
      }
      else Some(String.format(format, value))
    }
    else {
      context.error("Unable to sum \"" + name + "\"");
      None
    }
  }
}
