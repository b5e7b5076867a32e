/*
 * Declares the registry contract for file types: registration, listing as a Scala or Java list,
 * and lookups by file object or by MIME type that return an Option.
 */
package com.alvator.arch.repository

import com.alvator.v2.repository.FileObject
import nucleus.MimeType

//*****************************************************************************
// Manages all the file types for the system.
//*****************************************************************************
trait IFileTypeManager
{
    def addFileType(ft: FileType): Unit

    def getFileTypes: List[FileType]

    def getFileTypesJ: java.util.List[FileType]

    def getFileType(fo: FileObject): Option[FileType]

    def getFileType(mimeType: MimeType): Option[FileType]
}
