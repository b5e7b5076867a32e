/*
 * Refreshes the repository on user request while keeping the explorer tree's expanded nodes,
 * captured before the refresh and reapplied after the explorer redraws.
 */
package com.alvator.arch.repository.action

import com.alvator.arch.ArchAction
import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.v2.repository.Repository
import java.awt.event.ActionEvent
import nucleus.{ ELX, Elixir, LoggingHelper }

class RefreshRepository(repository: Repository) extends ArchAction("Repository.Refresh") with LoggingHelper {
  override def actionPerformed(ev: ActionEvent): Unit = {
    ELX info "refresh repository"

    val explorer = Elixir.get[RepositoryExplorer]
    // Captured before either refresh, so the same expansion can be set again once the explorer has
    // reloaded.
    val expanded = explorer.getExpanded()
    repository.refresh()
    explorer.refresh()
    explorer.setExpanded(expanded)
  }
}
