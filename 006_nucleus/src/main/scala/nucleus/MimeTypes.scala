/*
 * Names the MIME types the program works with as MimeType values, and pairs eight zipped image and
 * page formats with the type of what they hold. ArchiveTypes lists the zipped types,
 * isArchiveMimeType tests membership in that list, and getContents maps a zipped type to its inner
 * type. ArchiveTypes and the match in getContents list the same eight types and must be kept in
 * step: a new zipped type needs adding to both.
 */
package nucleus

/**
  * Well-known MIME types and helpers for the zipped archive types.
  */
object MimeTypes {

  /**
   * The generic binary type. Nothing in this object maps other types to it.
   */
  val DEFAULT = MimeType("application/octet-stream")
  val AMBIENCE = MimeType("text/x-ambience")
  val BIN_DS = MimeType("application/x-binary-datastore")
  val BMP = MimeType("image/bmp")
  val BMP_ZIP = MimeType("application/x-bmp-zip")
  val BZIP2 = MimeType("application/x-bzip2")
  val COFFEESCRIPT = MimeType("text/x-coffeescript")
  val CONNECTION_POOL = MimeType("text/x-connection-pool")
  val CSS = MimeType("text/css")
  val CSV = MimeType("text/csv")
  val CUBE = MimeType("text/x-adhoc-cube")
  val DASHBOARD = MimeType("text/x-adhoc-dashboard")
  val DBF = MimeType("application/x-dbf")
  val DOCX = MimeType("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
  val DS = MimeType("text/x-datasource")
  val DS_CACHE = MimeType("application/x-datasource-cache")
  val EXCEL = MimeType("application/vnd.ms-excel")
  val HTML = MimeType("text/html")
  val HTML_ZIP = MimeType("application/x-html-zip")
  val GLINT = MimeType("application/x-glint")
  val GIF = MimeType("image/gif")
  val IML = MimeType("application/x-rml-interactive")
  val JAVASCRIPT = MimeType("application/javascript")
  val JOB = MimeType("text/x-job")
  val JPEG = MimeType("image/jpeg")
  val JPEG_ZIP = MimeType("application/x-jpeg-zip")
  val JSON = MimeType("application/json")
  val LPT = MimeType("text/x-lpt")
  val MAP = MimeType("text/x-map")
  val ODP = MimeType("application/vnd.oasis.opendocument.presentation")
  val ODS = MimeType("application/vnd.oasis.opendocument.spreadsheet")
  val ODT = MimeType("application/vnd.oasis.opendocument.text")
  val PCL = MimeType("application/vnd.hp-pcl")
  val PDF = MimeType("application/pdf")
  val PML = MimeType("text/x-perspective")
  val PNG = MimeType("image/png")
  val PNG_ZIP = MimeType("application/x-png-zip")
  val POSTSCRIPT = MimeType("application/postscript")
  val PPT = MimeType("application/vnd.ms-powerpoint")
  val PPTX = MimeType("application/vnd.openxmlformats-officedocument.presentationml.presentation")
  val PRINT = MimeType("application/x-print")
  val REPORT = MimeType("text/x-adhoc-report")
  val RML = MimeType("text/x-report-template")
  val RML_LOGICAL = MimeType("text/x-rml-logical")
  val RML_TREE = MimeType("text/x-rml-logical-tree")
  val RTF = MimeType("application/rtf")
  val SAFE = MimeType("application/x-safe")
  val SHP = MimeType("application/x-esri-shapefile")
  val STYLESHEET = MimeType("application/x-stylesheet")
  val SWF = MimeType("application/x-shockwave-flash")
  val SVG = MimeType("image/svg+xml")
  val SVG_ZIP = MimeType("application/x-svg-zip")
  val TEXT = MimeType("text/plain")
  val TGZ = MimeType("application/x-gtar")
  val TIFF = MimeType("image/tiff")
  val TIFF_ZIP = MimeType("application/x-tiff-zip")
  val TRIGGER = MimeType("text/x-trigger")
  val TYPESCRIPT = MimeType("text/x-typescript")
  val CALENDAR = MimeType("text/x-calendar")
  val WBMP = MimeType("image/vnd.wap.wbmp")
  val WBMP_ZIP = MimeType("application/x-wbmp-zip")
  val XHTML = MimeType("application/xhtml+xml")
  val XHTML_ZIP = MimeType("application/x-xhtml-zip")
  val XML = MimeType("text/xml")
  val XLSX = MimeType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
  val XPS = MimeType("application/vnd.ms-xps")
  val ZIP = MimeType("application/zip")
  val UNIVERSE = MimeType("application/x-universe")

  /**
   * Holds exactly the eight *_ZIP values that getContents unwraps. Set membership relies on
   * MimeType equality and hashing, so an equal MimeType built elsewhere also counts.
   */
  val ArchiveTypes = Set(
    HTML_ZIP, JPEG_ZIP, PNG_ZIP, SVG_ZIP, XHTML_ZIP, BMP_ZIP, WBMP_ZIP, TIFF_ZIP
  )

  /**
   * For example, PNG_ZIP gives true, while ZIP and TGZ give false because they are absent from
   * ArchiveTypes.
   */
  def isArchiveMimeType(mimeType: MimeType): Boolean = {
    ArchiveTypes.contains(mimeType)
  }

  /**
   * Each case names an uppercase val, so Scala compares the argument to that val with == rather
   * than binding a new variable. For example, getContents(TIFF_ZIP) returns TIFF, and
   * getContents(PDF) reaches the last case and returns PDF.
   */
  def getContents(mimeType: MimeType): MimeType = {
    mimeType match {
      case HTML_ZIP  => HTML
      case JPEG_ZIP  => JPEG
      case PNG_ZIP   => PNG
      case SVG_ZIP   => SVG
      case XHTML_ZIP => XHTML
      case BMP_ZIP   => BMP
      case WBMP_ZIP  => WBMP
      case TIFF_ZIP  => TIFF
      // Catch-all for every other type, including non-archive ones such as ZIP, which come back
      // unchanged. Callers can therefore call getContents without first checking
      // isArchiveMimeType.
      case mt: MimeType => mt
    }
  }
}
