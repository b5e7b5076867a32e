/*
 * Stores recent files as path strings in the user's settings, one key per slot for COUNT slots,
 * and rebuilds a Swing list model from them.
 */
package com.alvator.arch.repository

import nucleus.*

import com.alvator.arch.IUser
import com.alvator.util.StringUtil
import com.alvator.v2.repository.*

//*****************************************************************************
// Handle recently used files
//*****************************************************************************
class LocalRecentFiles(name: String) extends IRecentFiles
{
    def load(model: javax.swing.DefaultListModel[FileObject]): Unit =
        model.removeAllElements()
        val user = Elixir.get(classOf[IUser])
        val r = Elixir.get(classOf[Repository])

        for i <- 0 until COUNT do
            val value = user.getString(name(i), "")

            // Blank slots and paths the repository cannot resolve are skipped.
            if StringUtil.notEmpty(value) then
                r.getFile(value).foreach(model.addElement)


    def save(model: javax.swing.DefaultListModel[FileObject]): Unit =
        val user = Elixir.get(classOf[IUser])
        val used = model.getSize
        val items = (0 until used).map(i => model.get(i).getPath.toString)

        for i <- 0 until COUNT do
            // Slots past the model's size are written as empty strings, which clears older
            // entries; model items beyond COUNT are dropped.
            user.setString(name(i), items.lift(i).getOrElse(""))


    def name(idx: Int): String = s"recentfiles/$name/$idx"
}
