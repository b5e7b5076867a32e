package codex

import java.io.File
import java.nio.charset.StandardCharsets
import java.nio.file.{Files, Path}

import cats.effect.unsafe.implicits.global
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import nucleus.{Config, ConfigFactory, Crypt, Elixir, Observable, Task}

/**
 * One configuration and one in-process MongoDB server (localhost, free port) for every codex test
 * in a JVM: the in-memory store reads its folders, cipher and pool definitions once per JVM.
 */
object CodexTestSupport {

  lazy val dir: Path = Files.createTempDirectory("codex-test")

  lazy val mongoServer: MongoServer = {
    val server = new MongoServer(new MemoryBackend())
    server.bind("localhost", 0)
    Runtime.getRuntime.addShutdownHook(new Thread(() => server.shutdownNow()))
    server
  }

  lazy val mongoUri: String = s"mongodb://localhost:${mongoServer.getLocalAddress.getPort}"

  lazy val configText: String =
    s"""elixir {
       |  crypt {}
       |  codex.memory {
       |    root = "${dir.resolve("codex")}"
       |    temp = "${dir.resolve("codex-temp")}"
       |    debug = ["audit"]
       |    encrypt-at-rest = "codex.memory.AESEncryptAtRest"
       |    key = "codex test passphrase"
       |  }
       |  mongo {
       |    database = "elixir"
       |    adminDatabase = ""
       |    logsDatabase = ""
       |    tempDatabase = ""
       |    connectionString = "$mongoUri"
       |  }
       |  data.mongodb {
       |    reports {
       |      connectionString = "$mongoUri"
       |      database { sales = "salesdb", stock = "stockdb" }
       |    }
       |    custom {
       |      connectionString = "$mongoUri"
       |      builder = "codex.mongodb.CountingClientBuilder"
       |      database { archive = "archivedb" }
       |    }
       |  }
       |}
       |nucleus.reactive-chunk-size = 16
       |""".stripMargin

  /** The same settings as a file, for programs started in their own JVM (-Dconfig.file). */
  lazy val configFile: File = {
    val f = dir.resolve("application.conf").toFile
    Files.write(f.toPath, configText.getBytes(StandardCharsets.UTF_8))
    f
  }

  lazy val config: Config = ConfigFactory.parseString(Crypt.default, configText)

  def init(): Config = {
    Elixir.registerInstance[Config](config)
    Elixir.registerInstance[Crypt](Crypt.default)
    config
  }

  def run[T](task: Task[T]): T = task.unsafeRunSync()

  def list[T](obs: Observable[T]): List[T] = obs.compile.toList.unsafeRunSync()

  /** Runs a main class in a new JVM with the test class path and the test configuration. */
  def runMain(mainClass: String, args: String*): (Int, String) = {
    val java = new File(System.getProperty("java.home"), "bin/java").getPath
    val cmd = List(java, "-cp", System.getProperty("java.class.path"),
      s"-Dconfig.file=${configFile.getPath}", mainClass) ++ args
    val process = new ProcessBuilder(cmd: _*).redirectErrorStream(true).start()
    val out = new String(process.getInputStream.readAllBytes(), StandardCharsets.UTF_8)
    process.waitFor()
    (process.exitValue(), out)
  }
}
