package nucleus

import nucleus.logging.LogName

object LoggingHelper:
  // Scala objects compile to classes whose names end in "$"; strip it so the log name matches the source name
  def logName(cls: Class[?]): LogName =
    val name = cls.getName

    LogName(
      if name.endsWith("$") then
        name.substring(0, name.length - 1)
      else
        name
    )

trait LoggingHelper:
  /**
   * Read from the runtime class, so each subclass logs under its own name.
   */
  val logName = LoggingHelper.logName(getClass)

  final given ln: LogName = logName
