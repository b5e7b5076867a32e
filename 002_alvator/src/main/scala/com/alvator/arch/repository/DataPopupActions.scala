/*
 * Builds the right-click menu for a repository file. It adds the actions of the file's registered
 * type, or else an open-external entry from the MIME manager. Copy, an optional Git push-ignore
 * toggle, download and delete follow, in that order.
 */
package com.alvator.arch.repository

import javax.swing.JPopupMenu

import nucleus.Elixir

import com.alvator.arch.mime.*
import com.alvator.remote.a2021.{GitPushIgnoreHelper, A2021FileObject}
import com.alvator.v2.repository.FileObject

//*****************************************************************************
// Manages popup actions for repository files.
//*****************************************************************************
object DataPopupActions
{
    def getDataPopupActions(re: RepositoryExplorer, fo: FileObject): JPopupMenu =
    {
        val pm = new JPopupMenu
        val ft = re.getFileType(fo)

        ft match
            case Some(ft) =>
                ft.getPopupActions(fo).foreach(pm.add)
            case None =>
                // A null extension is looked up as the empty string. If the MIME manager has no
                // entry, no open action is added.
                val ext = Option(fo.getExtension).getOrElse("")
                val mgr = Elixir.get[IMIMEManager]

                Option(mgr.getEntryForFilename(ext)).foreach: entry =>
                    pm.add(RepositoryActions.openExternal(fo, entry))

        pm.add(RepositoryActions.getCopy)

        if GitPushIgnoreHelper.isEnabled then
            fo match
                case rfo: A2021FileObject =>
                    // The toggle offers removal when the file already carries the tag, and adding
                    // it otherwise.
                    if rfo.hasTag(GitPushIgnoreHelper.TagName) then
                        pm.add(GitPushIgnoreHelper.RemoveAction(rfo))
                    else
                        pm.add(GitPushIgnoreHelper.AddAction(rfo))

                case _ => ()

        pm.add(RepositoryActions.getDownload(fo))
        pm.add(RepositoryActions.getDelete)
        pm
    }
}
