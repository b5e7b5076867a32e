/*
 * Sends one test mail from the command line. It reads a config file, registers the mail sender,
 * runs the send under a request context, then prints the logged entries and the reply.
 */
package nucleus.mail

import java.io.File
import java.util.Date

import MailAPI.MailSender
import nucleus.{ConfigFactory, Crypt, DefaultRequestContext, Elixir, RequestContext, SystemClock, SystemContext, TestRequestLogger}

object TestMail {

  def main(args: Array[String]): Unit = {
    // The path comes from a system property and falls back to a fixed default.
    val configFile = new File(System.getProperty("nucleus.mail.test-config", "/home/user/build/sample-mail.conf"))

    if(!configFile.exists()) {
      println(s"Config file not found: ${configFile.getAbsolutePath}")
      System.exit(-1)
    }

    // Registration has to happen before the lookup below, which resolves the sender through it.
    Elixir.register[MailSender, ElxMail]

    implicit val logger: TestRequestLogger  = new TestRequestLogger
    import cats.effect.unsafe.implicits.global

    val gateway = MailAPI.MailGateway("sample-mail.aws")
    val list = List("recipient@mail.example")
    val mail = MailAPI.Mail(to = list, subject = s"Test Mail: ${new Date()}", message = "This is a TestMail")

    implicit val config = ConfigFactory.unsafeParseFile(Crypt.default, configFile)
    implicit val RCB = DefaultRequestContext(SystemContext("setup"), SystemClock, config, RequestContext.KeepInfo, logger = logger)

    // The send runs with the context and blocks until done, so the logs are printed before the
    // reply.
    Elixir.get[MailSender].send(gateway, mail).value.run(RCB).map{ reply =>
      println("--- logs ----")
      logger.entries.foreach{ x => println(x) }
      println("---- reply ---")
      println(reply)
    }.unsafeRunSync()

    System.exit(0)

  }

}
