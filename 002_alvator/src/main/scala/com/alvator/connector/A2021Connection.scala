/*
 * Connects to an A2021 backend. On engage it points the remote repository facade at a new
 * A2021Repository built from this connection and refreshes the explorer. It then forks a fiber
 * that calls activity() once a minute and connects the ambience adapter with the user info.
 * Disengage disconnects the adapter and cancels that fiber.
 */
package com.alvator.connector

import java.util.concurrent.atomic.AtomicReference

import cats.effect.IO
import cats.effect.kernel.Fiber
import cats.effect.unsafe.implicits.global
import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.connector.ConnectionResult.OneMinute
import com.alvator.guiapi.DynamicAdapter
import com.alvator.guiapi.ambience.{AmbienceAdapter, UserInfo}
import com.alvator.remote.RemoteRepository
import com.alvator.remote.a2021.A2021Repository
import com.alvator.v2.repository.Repository
import fs2.Stream
import nucleus.Elixir

case class A2021Connection(connectionInfo: RemoteConnectionInfo, name: String, response: UserInfo)
  extends ConnectionResult {

  /**
   * This holds None until engage stores the ticker fiber. Because disengage takes and clears it
   * with getAndSet, a second disengage finds None and cancels nothing.
   */
  private val ticker: AtomicReference[Option[Fiber[IO, Throwable, Unit]]] = new AtomicReference(None)

  def engage(): Unit = {
    val currentRepo: Repository = Elixir.get[Repository]
    // If the current repository is not remote, no repository swap and no ticker happen, but the
    // adapter is still connected below.
    if (currentRepo.isInstanceOf[RemoteRepository]) {
      val repo: RemoteRepository = currentRepo.asInstanceOf[RemoteRepository]
      val actual: A2021Repository = new A2021Repository(this)
      repo.setActual(actual)
      val repositoryExplorer = Elixir.get[RepositoryExplorer]
      repositoryExplorer.refresh()

      // Start the ticker
      val tickerStream: IO[Unit] = Stream
        .fixedRate[IO](OneMinute)
        .map(_ => actual.activity())
        .compile
        .drain

      val startAndStoreTicker = for {
        fiber <- tickerStream.start
        _ <- IO(ticker.set(Some(fiber)))
      } yield ()

      // start forks the ticker, so this returns once the fiber is stored and does not wait for
      // ticking to end.
      startAndStoreTicker.unsafeRunSync()
    }

    DynamicAdapter.connect(new AmbienceAdapter(response))
  }

  def disengage(): Unit = {
    DynamicAdapter.disconnect()

    val cancelProgram = for {
      maybeFiber <- IO(ticker.getAndSet(None))
      // With None there is nothing to cancel, so the program is just IO.unit.
      _ <- maybeFiber.fold[IO[Unit]](IO.unit)(_.cancel)
    } yield ()

    cancelProgram.unsafeRunSync()
  }
}
