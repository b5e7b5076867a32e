/*
 * Forwards recent-file loading and saving to either the local store or a remote one, chosen by the
 * current connection.
 */
package com.alvator.arch.repository

import com.alvator.connector.A2021Connection
import com.alvator.remote.RemoteInterface
import com.alvator.v2.repository.*

//*****************************************************************************
// Handle recently used files
//*****************************************************************************
object ProxyRecentFiles extends IRecentFiles
{
    val local = new LocalRecentFiles("Repertoire")
    private var current: IRecentFiles = local

    /**
     * Only this method switches the delegate: an A2021Connection result gets a fresh
     * RemoteRecentFiles, and anything else falls back to the local store.
     */
    def refresh(): Unit =
        RemoteInterface.getConnectionResult match
            case a: A2021Connection => current = new RemoteRecentFiles()
            case _ => current = local


    def load(list: javax.swing.DefaultListModel[FileObject]): Unit =
        current.load(list)


    def save(list: javax.swing.DefaultListModel[FileObject]): Unit =
        current.save(list)
}
