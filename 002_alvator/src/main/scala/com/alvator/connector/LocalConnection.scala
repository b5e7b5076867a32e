/*
 * Connects to the local repository. It swaps the remote repository facade onto one shared
 * LocalRepository and refreshes the explorer. Disengage does nothing.
 */
package com.alvator.connector

import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.remote.RemoteRepository
import com.alvator.repository.local.LocalRepository
import com.alvator.v2.repository.Repository
import nucleus.Elixir

object LocalConnection extends ConnectionResult {
  val name: String = "Local"
  /**
   * This is created once with the object and reused on every engage.
   */
  val localRepository = new LocalRepository

  def engage(): Unit = {
    val currentRepo: Repository = Elixir.get[Repository]
    // If the current repository is not remote, engage leaves everything unchanged.
    if (currentRepo.isInstanceOf[RemoteRepository]) {
      val repo: RemoteRepository = currentRepo.asInstanceOf[RemoteRepository]
      repo.setActual(localRepository)
      val repositoryExplorer = Elixir.get[RepositoryExplorer]
      repositoryExplorer.refresh()
    }
  }

  def disengage(): Unit = ()
}
