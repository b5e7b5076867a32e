/*
 * Samples JVM heap size, system load average and, when the com.sun OS bean is present, CPU load.
 * Each tick call converts these to integers and hands them to the given MinuteMinder as named
 * gauges.
 */
package nucleus.info
import java.lang.management.{MemoryMXBean, OperatingSystemMXBean => OperatingSystemMXBeanApi, ManagementFactory}
import nucleus.{MinuteMinder, StartupLogger}

import scala.util.{Failure, Success, Try}

class JVMMinuteMinder(minuteMinder: MinuteMinder) {
  val MB = 1024L * 1024L

  /**
   * Resolved once at construction. A failed lookup or a bean that is not the com.sun subtype logs
   * a warning and yields None, and tick then skips the two CPU gauges.
   */
  val optBean: Option[com.sun.management.OperatingSystemMXBean] = {
    Try(ManagementFactory.getOperatingSystemMXBean) match {
      case Success(bean) =>
        bean match {
          case osBean: com.sun.management.OperatingSystemMXBean => Some(osBean)
          case x =>
            StartupLogger.log.warn(s"JVMMinuteMinder Unexpected MXBean: $x")
            None
        }
      case Failure(err) =>
        StartupLogger.log.warn(s"JVMMinuteMinder Can't obtain OS MXBean: $err")
        None
    }
  }

  val osBean: OperatingSystemMXBeanApi = ManagementFactory.getOperatingSystemMXBean
  val memBean: MemoryMXBean = ManagementFactory.getMemoryMXBean

  def tick(): Unit = {
    // Scales the load average to hundredths, so 1.57 becomes 157. The JDK reports a negative
    // average when none is available.
    val sysLoad = (osBean.getSystemLoadAverage * 100).toInt

    val memHeapUsage = memBean.getHeapMemoryUsage
    // Converts bytes to whole megabytes by long division, so 3,221,225,472 bytes becomes 3072.
    val totalMemory = (memHeapUsage.getMax() / MB).toInt
    val usedMemory = (memHeapUsage.getUsed() / MB).toInt

    minuteMinder.gauge("TotalRAM",   totalMemory)
    minuteMinder.gauge("ProcessRAM", usedMemory)
    minuteMinder.gauge("SystemLoad", sysLoad)

    optBean match {
      case Some(bean) =>
        val procCpu = (bean.getProcessCpuLoad * 100).toInt
        val sysCpu  = (bean.getCpuLoad * 100).toInt
        minuteMinder.gauge("ProcessCPU", procCpu)
        minuteMinder.gauge("SystemCPU",  sysCpu)
      case None =>
    }
  }
}
