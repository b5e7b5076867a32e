/*
 * Checks that RunRequest runs an ELX program against a config and a user or system context and
 * yields the program's value or exit as an Either. Entries the program logs go to the logger named
 * by the given LogName, and the run's own outcome goes to nucleus.RunRequest. One ListAppender is
 * started and attached to both loggers before each test and detached after it. The class has no
 * lifecycle annotation, so JUnit builds a fresh instance, and with it an empty appender, for every
 * test.
 */
package nucleus

import cats.effect.unsafe.implicits.global
import cats.implicits._
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.classic.{Level, LoggerContext}
import ch.qos.logback.core.read.ListAppender
import nucleus.logging.LogName
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterEach, BeforeEach, Test}
import org.slf4j.LoggerFactory

import scala.jdk.CollectionConverters._

/** Each request run through RunRequest logs its entries, and its outcome, through Logback. */
class RunRequestTest {
  /**
   * The tests expect ELX.info, ELX.fail and the entry logged on a caught throw to land on the
   * logger with this name.
   */
  private given LogName = LogName("nucleus.RunRequestTest.job")

  /**
   * The cast only succeeds when Logback is the SLF4J binding on the test class path; with any
   * other binding it throws ClassCastException.
   */
  private val lc       = LoggerFactory.getILoggerFactory.asInstanceOf[LoggerContext]
  private val appender = new ListAppender[ILoggingEvent]
  /**
   * Both names are matched exactly in events(), so entries from child loggers of either name are
   * not seen.
   */
  private val names    = List("nucleus.RunRequestTest.job", "nucleus.RunRequest")

  private val user   = User("u1", "ann", "ann@mail.example", Set.empty, Set.empty, enabled = true)
  private val cxt    = UserContext(user, "req-7", Language("en"))
  /**
   * The config holds only a = 1, which the first test reads back through ELX.config.
   */
  private val config = ConfigFactory.parseString(Crypt.default, "a = 1")

  /**
   * A ListAppender keeps nothing until it has a context and has been started, so both calls must
   * come before the appender is attached.
   */
  @BeforeEach def attach(): Unit = {
    appender.setContext(lc)
    appender.start()
    names.foreach(n => lc.getLogger(n).addAppender(appender))
  }

  @AfterEach def detach(): Unit = names.foreach(n => lc.getLogger(n).detachAppender(appender))

  private def events(logger: String) = appender.list.asScala.toList.filter(_.getLoggerName == logger)

  @Test def requestEntriesCarryTheUserContext(): Unit = {
    val result = RunRequest(config, cxt, DefaultRequestLogger) {
      // Traced: a = 1 plus 4 gives 5, which is why the result must be Right(5).
      ELX.info("working on it") *> ELX.config.map(_.getInt("a") + 4)
    }.unsafeRunSync()
    assertEquals(Right(5), result)

    val job = events("nucleus.RunRequestTest.job")
    assertEquals(List("working on it"), job.map(_.getFormattedMessage))
    assertEquals(Level.INFO, job.head.getLevel)
    // For a UserContext the MDC holds context "user", contextId the user name ("ann") and
    // requestId the context's request id ("req-7").
    val mdc = job.head.getMDCPropertyMap.asScala
    assertEquals(Some("user"), mdc.get("context"))
    assertEquals(Some("ann"), mdc.get("contextId"))
    assertEquals(Some("req-7"), mdc.get("requestId"))

    val done = events("nucleus.RunRequest")
    assertEquals(List(Level.INFO), done.map(_.getLevel))
    // Only the quoted "Ok" is checked, so the rest of the outcome message may change without
    // failing this test.
    assertTrue(done.head.getFormattedMessage.contains("\"Ok\""), done.head.getFormattedMessage)
  }

  @Test def aFailedRequestLogsItsExitAsErrors(): Unit = {
    val result = RunRequest(config, SystemContext("batch"), DefaultRequestLogger) {
      // A failed program logs its reason at ERROR on the job logger and ends as Left(ExitReason).
      ELX.fail[Int]("no stock")
    }.unsafeRunSync()
    assertEquals(Left(ExitReason("no stock")), result)

    assertEquals(List(Level.ERROR -> "no stock"), events("nucleus.RunRequestTest.job").map(e => e.getLevel -> e.getFormattedMessage))
    val done = events("nucleus.RunRequest")
    assertEquals(List(Level.ERROR -> "Finished with error: ExitReason(no stock)"), done.map(e => e.getLevel -> e.getFormattedMessage))
    // A SystemContext marks its entries with context "system" instead of "user".
    assertEquals(Some("system"), done.head.getMDCPropertyMap.asScala.get("context"))
  }

  @Test def aThrowingStepBecomesALoggedLeft(): Unit = {
    val boom   = new IllegalStateException("disk gone")
    val result = RunRequest(config, SystemContext("batch"), DefaultRequestLogger) {
      // The Task throws only when it runs; catchAll turns the throw into
      // Left(ExitThrowable(toString, throwable)) and logs it at ERROR with the throwable attached.
      ELX.catchAll(ELX.successT(Task[Int](throw boom)))
    }.unsafeRunSync()
    assertEquals(Left(ExitThrowable(boom.toString, boom)), result)
    val logged = events("nucleus.RunRequestTest.job")
    assertEquals(List(Level.ERROR), logged.map(_.getLevel))
    assertEquals("disk gone", logged.head.getThrowableProxy.getMessage)
  }
}
