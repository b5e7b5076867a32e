/*
 * Resolves a replacement key to a string in ELX. Keys prefixed "ds:" run a named data source
 * through the ResourceLoader and return one cell of its first record. Any other key is loaded as a
 * URL and decoded as UTF-8. Both paths run under the request context's current user and MDC.
 */
package ambience.docxengine.aspose

import cats.implicits._
import com.alvator.arch.LoggingHelper2
import com.alvator.arch.util.URLLoader
import com.alvator.data2.DataTable
import com.alvator.opc.MDCHelper
import com.alvator.opc.docprocessor.ResourceLoader
import nucleus.{CurrentUser, ELX, LoggingHelper}
import nucleus.param.Template

object ReplacementLoader extends LoggingHelper2 with LoggingHelper {

  def run(resourceLoader: ResourceLoader, key: String, params: Map[String, String]): ELX[String] =
    if (key.startsWith("ds:"))
      runDS(resourceLoader, key.stripPrefix("ds:"), params)
    else
      ELX.catchAll {
        ELX.requestContext.flatMap { rc =>
          ELX.success(CurrentUser.withRequestContext(rc)(MDCHelper.withMDC(rc.context) {
            new String(URLLoader.load(key), "UTF-8")
          }))
        }
      }

  def runDS(resourceLoader: ResourceLoader, key: String, extParams: Map[String, String]): ELX[String] = {
    val (ds, params) = {
      val idx = key.indexOf("?")
      // For example, "orders?id=${x}&y" gives data source "orders" and query "id=${x}&y"; a key
      // without "?" gets an empty query.
      if (idx >= 0) (key.substring(0, idx), key.substring(idx + 1)) else (key, "")
    }
    // An empty query still splits into one empty pair, so props then holds the key "" with an
    // empty value; with duplicate keys, the last one wins.
    val props = substitute(params.split("&").map(extractKV).toMap, extParams)

    ELX.info(s"Loading ${ds} with ${props}") *> ELX.requestContext.flatMap { rc =>
      CurrentUser.withRequestContext(rc)(MDCHelper.withMDC(rc.context) {
        resourceLoader.generateData(ds, props) flatMap { table =>
          if (table.getRecordCount > 0) {
            val record = table.getRecord(0)
            val idx = getFieldIndex(table)
            // Guards against a record shorter than the column chosen from the schema.
            if (record.getData.length > idx) {
              ELX.success(String.valueOf(record.getData(idx)))
            } else {
              // Missing data yields an empty string after a warning, not a failure.
              ELX.warn(s"Replacement for ${key} has no fields").as("")
            }
          } else {
            ELX.warn(s"Replacement for ${key} has no records").as("")
          }
        }
      })
    }
  }

  def substitute(in: Map[String, String], extParams: Map[String, String]): Map[String, String] =
    in map { pair =>
      // Each value is a template whose names are looked up in extParams.
      pair._1 -> Template(pair._2).substitute(extParams.lift)
    }

  // Index of the first column whose name does not start with "_", or 0 if there is none
  def getFieldIndex(table : DataTable): Int = {
    import scala.jdk.CollectionConverters._

    val names = table.getSchema.getColumns.asScala.map(_.name).map(safe).toList
    log.info(s"table schema: ${names.mkString(",")}")
    // For example, columns "_id","name" give index 1.
    val ret = names.zipWithIndex.find(p => ! p._1.startsWith("_")).map(_._2).getOrElse(0)
    log.info(s"Using schema index $ret")
    ret
  }

  def extractKV(s: String): (String, String) = {
    val idx = s.indexOf("=")
    // Only the first "=" splits, so "a=b=c" gives ("a","b=c").
    if (idx >= 0) (s.substring(0, idx), s.substring(idx + 1)) else (s, "")
  }

  // Removes byte order marks
  def safe(s: String): String = s.filter(_ != '\uFEFF')
}
