package com.alvator.arch.repository

import com.alvator.v2.repository.*

//*****************************************************************************
// Handle recently used files
//*****************************************************************************
trait IRecentFiles
{
    /**
     * Number of stored slots. Implementations read and write exactly this many, so at most five
     * files are kept.
     */
    val COUNT = 5


    // Load the recent files from local storage to the given list.
    def load(list: javax.swing.DefaultListModel[FileObject]): Unit


    // Save the recent files from the list to local storage.
    def save(list: javax.swing.DefaultListModel[FileObject]): Unit
}
