package com.alvator.remote.a2021

import java.awt.event.ActionEvent

import nucleus.{Elixir, Path}

import com.alvator.arch.ArchAction
import com.alvator.remote.RemoteRepository
import com.alvator.v2.repository.{FileObject, Repository}

/** Helps to implement the Git-Push-Ignore interface. */
object GitPushIgnoreHelper:

  /**
   * isIgnore reads this same tag, so renaming it stops files tagged under the old name from being
   * recognised.
   */
  val TagName = "GitPush-Ignore"

  /** Retrieves the repository, if it is a `RemoteRepository`. */
  lazy val repository: Option[RemoteRepository] = Elixir.get[Repository] match
    // Resolved once on first access; a repository registered later is not seen.
    case repo: RemoteRepository => Some(repo)
    case _ => None

  /**
   * Read once and cached, so config changes after first use have no effect.
   */
  lazy val isEnabledFlag: Boolean = Elixir.get[nucleus.Config].getBoolean("elixir.gui.interface.git-push-ignore.enabled")

  /** Returns true only when this feature is enabled and when the remote
   *  repository supports ignoring files.
   */
  def isEnabled: Boolean = isEnabledFlag && (repository map { _.canIgnore() } getOrElse false)

  /** Returns true if the given FileObject is to be ignored by the GitPush
   *  service.
   */
  def isIgnore(fo: FileObject): Boolean = isEnabledFlag && ( fo match
    case a2021: A2021FileObject => a2021 hasTag TagName
    case _ => false )

  /** Instructs the GitPush service to ignore the given file. */
  def setIgnore(path: Path) = if isEnabledFlag then repository foreach { _.setIgnore(path) }

  /** Instructs the GitPush service to NOT ignore the given file. */
  def resetIgnore(path: Path) = if isEnabledFlag then repository foreach { _.resetIgnore(path) }

  /** Instructs the working copy to ignore the given FileObject. */
  class AddAction(fo: A2021FileObject) extends ArchAction("GitPushIgnore.Add"):
    override def actionPerformed(e: ActionEvent): Unit =
      // The tag is added even when setIgnore does nothing because the feature is disabled or no
      // RemoteRepository exists.
      setIgnore(fo.getPath)
      fo.addTag(TagName)

  /** Instructs the working copy to no longer ignore the given FileObject. */
  class RemoveAction(fo: A2021FileObject) extends ArchAction("GitPushIgnore.Remove"):
    override def actionPerformed(e: ActionEvent): Unit =
      // The tag is removed even when resetIgnore does nothing.
      resetIgnore(fo.getPath)
      fo.removeTag(TagName)

end GitPushIgnoreHelper
