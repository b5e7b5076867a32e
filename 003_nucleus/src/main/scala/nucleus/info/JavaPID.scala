/*
 * Reads and logs the runtime MXBean name once, on first use. If reading it throws, the value is
 * Unknown instead.
 */
package nucleus.info

import java.lang.management.ManagementFactory
import nucleus.StartupLogger

import scala.util.Try

object JavaPID {
  val value: String = Try {
    val jvmName = ManagementFactory.getRuntimeMXBean.getName
    StartupLogger.log.info(s"JVM Name = $jvmName")
    jvmName
  }.toOption.getOrElse("Unknown")
}
