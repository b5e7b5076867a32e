/*
 * Registers file types in two in-memory maps, one keyed by lower-cased extension and one by MIME
 * type, and answers lookups from either. Registering a type whose extension or MIME type is
 * already present replaces the earlier entry in that map.
 */
package com.alvator.arch.repository

import java.util.Locale

import scala.collection.mutable
import scala.jdk.CollectionConverters.*

import nucleus.MimeType

import com.alvator.v2.repository.FileObject

//*****************************************************************************
// Manages all the file types for the system.
//*****************************************************************************
class FileTypeManager extends IFileTypeManager
{
    private val fileTypes = mutable.HashMap[String, FileType]()
    private val mimeTypes = mutable.HashMap[MimeType, FileType]()


    def addFileType(ft: FileType): Unit =
    {
        // Lower-casing with a fixed locale on both insert and lookup makes extensions
        // case-insensitive, so PNG and png find the same type.
        fileTypes.put(ft.getExtension.toLowerCase(Locale.ENGLISH), ft)
        mimeTypes.put(MimeType(ft.getMimeType), ft)
    }


    def getFileTypes: List[FileType] = fileTypes.values.toList

    /** Java interface */
    def getFileTypesJ: java.util.List[FileType] = fileTypes.values.toList.asJava

    def getFileType(fo: FileObject): Option[FileType] =
        val ext = fo.getExtension.toLowerCase(Locale.ENGLISH)
        fileTypes.get(ext)


    def getFileType(mimeType: MimeType): Option[FileType] = mimeTypes.get(mimeType)
}
