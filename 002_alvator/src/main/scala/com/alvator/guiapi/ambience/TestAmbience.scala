/*
 * Logs in to the server named by ambience.gui.server, then runs a fixed smoke test against the
 * repository behind the returned user info, under /ElixirSamples/DataSource. Login and repository
 * work are Task values that main runs synchronously. Each nested helper flatMaps into the next, so
 * the steps always run in this order: delete QuickTest, recreate it, list DataSource, bump
 * activity, write demo.txt, list QuickTest, read the file back. test separately fetches etl/data
 * using the session cookie.
 */
package com.alvator.guiapi.ambience

import cats.effect.unsafe.implicits.global
import com.alvator.arch.GUIClientRequest
import com.alvator.guiapi.RepositoryInterface
import nucleus.extensions._
import nucleus.{Config, ConfigFactory, Elixir, Path, Task}

object TestAmbience {
  def main(args: Array[String]): Unit = {

    val config = ConfigFactory.load()
    // Registered so that later Elixir.get[Config] lookups, as in test, find this config.
    Elixir.registerInstance[Config](config)

    val request = LoginRequest(Server(config.getString("ambience.gui.server")),
                               Username("admin"),
                               Password("<password>"),
                               Totp(""))

    // Blocks until login finishes; a Left skips all repository work and only prints the error.
    val either = RemoteLogin.authenticateT(request).unsafeRunSync()
    either match {
      case Right(userInfo) =>
        println(s"Got userInfo: $userInfo")

        val adapter    = new AmbienceAdapter(userInfo)
        val repository = adapter.repositoryInterface

        def addQuickTest(): Task[Unit] =
          repository.addFolderT(Path("/ElixirSamples/DataSource"), "QuickTest").flatMap(_ => listDataSource())

        def listDataSource(): Task[Unit] =
          repository
            .getChildrenT(Path("/ElixirSamples/DataSource"))
            .toListL
            .flatMap(showChildren)

        def showChildren(children: List[RepositoryInterface.RItem]): Task[Unit] =
          Task(println(s"children: ${children.mkString("\n")}")).flatMap(_ => bump())

        def bump(): Task[Unit] =
          Task(RemoteLogin.bumpActivity(userInfo)).flatMap(_ => writeAndList())

        def writeAndList(): Task[Unit] =
          repository
            .writeFileT(Path("/ElixirSamples/DataSource/QuickTest/demo.txt"), "Hello World".getBytes("UTF-8"), false)
            .flatMap(_ => listQuickTest())

        def listQuickTest(): Task[Unit] =
          repository
            .getChildrenT(Path("/ElixirSamples/DataSource/QuickTest"))
            .toListL
            .flatMap(showContents)

        def showContents(contents: List[RepositoryInterface.RItem]): Task[Unit] =
          Task(println(s"contents: ${contents.mkString("\n")}")).flatMap(_ => readAndShow())

        def readAndShow(): Task[Unit] =
          for {
            optBytes <- repository.readFileT(Path("/ElixirSamples/DataSource/QuickTest/demo.txt"))
            _ <- Task {
              // Prints Some(Hello World) when the file reads back, or None when no bytes come
              // back.
              println(s"Got bytes: ${optBytes.map { bytes =>
                new String(bytes, "UTF-8")
              }.toString}")
            }
          } yield {}

        // Recreate the QuickTest folder, then exercise listing, writing and reading in it
        val ret = repository
          .deleteFolderT(Path("/ElixirSamples/DataSource/QuickTest"))
          .flatMap(_ => addQuickTest())

        // Nothing above has touched the repository yet; this runs the whole chain and blocks until
        // it ends.
        ret.unsafeRunSync()

      case Left(error) =>
        println(s"Error: $error")
    }
    println(s"Finished TestAmbience")
  }

  def test(token: UserInfo): Task[Unit] = {

    // The parts are simply joined, so the configured server must end with a slash to form
    // .../etl/data.
    val getEtlData = Elixir.get[Config].getString("ambience.gui.server") + "etl/data"

    val headers = List(
      "Cookie" -> s"${token.cookie._1}=${token.cookie._2}"
    )

    val response = GUIClientRequest.get(getEtlData, headers = headers.toMap)

    // The request has already run eagerly here, so the returned Task.unit does no further work.
    println(new String(response.body, "UTF-8").take(150))

    Task.unit
  }
}
