package nucleus

import java.io.File
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

/** Runs a program's main in a JVM of its own (the mains end with System.exit), on the test class path. */
object ChildJvm {
  final case class Result(exitCode: Int, output: String)

  def command(mainClass: String, props: Map[String, String]): List[String] =
    List(new File(System.getProperty("java.home"), "bin/java").getPath, "-cp", System.getProperty("java.class.path")) ++
      props.map((k, v) => s"-D$k=$v") :+ mainClass

  /** Runs `cmd` with `input` on its standard input; standard error is merged into the output. */
  def run(cmd: List[String], input: String = "", seconds: Long = 120): Result = {
    val pb = new ProcessBuilder(cmd: _*).redirectErrorStream(true)
    val p  = pb.start()
    p.getOutputStream.write(input.getBytes(StandardCharsets.UTF_8))
    p.getOutputStream.close()
    val out = new String(p.getInputStream.readAllBytes(), StandardCharsets.UTF_8)
    if (!p.waitFor(seconds, TimeUnit.SECONDS)) { p.destroyForcibly(); throw new AssertionError(s"timed out: $out") }
    Result(p.exitValue(), out)
  }

  /** Quotes one argument for /bin/sh. */
  def shellQuote(s: String): String = "'" + s.replace("'", "'\\''") + "'"
}
