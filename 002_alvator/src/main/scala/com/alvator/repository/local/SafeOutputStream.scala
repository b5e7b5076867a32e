package com.alvator.repository.local

import java.io._

object SafeOutputStream {
  /**
	* Returns a temporary file that can be used before commiting a write to the file.
	* @param f base file
	* @return temporary file
	*/
  def getDummy(f : File) : File = {
    // Missing, empty or .bak/.sos files are written directly, so close finds dummy equal to the
    // file and makes no backup.
    if (f.exists() == false || f.length() == 0 || f.getName.endsWith(".bak") || f.getName.endsWith(".sos")) {
      return f
    }
    val parent = f.getParentFile
    var ret = new File(parent, f.getName + ".sos")
    var i = 1
    // With "a.txt.sos" taken this tries "a.txt.sos.1", then ".2", until a free name appears.
    while(ret.exists()) {
      ret = new File(parent, f.getName + ".sos." + i)
      i += 1
    }
    ret
  }

  /**
	* Returns a .bak file corresponding to the base file.
	* @param f base file
	* @return .bak file, if the base file exists. Otherwise returns the base file itself
	*/

  def getBackup(f : File) : File = {
    if (f.exists() == false) {
      return f
    }
    // gets the folder
    val parent = f.getParentFile
    // creates the backup file
    new File(parent, f.getName + ".bak")
  }
}

/**
  * Used for safe writes to files.
  * @param m_File file to write to
  */
class SafeOutputStream(var m_File : File) extends OutputStream {

  protected val m_Dummy : File = SafeOutputStream.getDummy(m_File)
  /**
   * Opening creates or truncates the dummy at once, which is the target itself in the direct-write
   * case.
   */
  protected val m_Out : FileOutputStream = new FileOutputStream(m_Dummy)
  /**
   * Set by any failed write; close then leaves the original in place and the data only in the
   * dummy.
   */
  protected var m_HasError = false
  protected var m_Closed = false

  @throws[IOException]
  override def write(b: Array[Byte]): Unit = {
    try {
      m_Out.write(b)
    } catch {
      case ex : IOException => {
        m_HasError = true
        throw ex
      }
    }
  }

  @throws[IOException]
  override def write(b: Int): Unit = {
    try {
      m_Out.write(b)
    } catch {
      case ex : IOException => {
        m_HasError = true
        throw ex
      }
    }
  }

  @throws[IOException]
  override def close() : Unit = {
    if (m_Closed) {
      return
    }
    try {
      m_Out.close()
      // if there is no error then writes are successful: first rename the original file to the backup name
      // then rename the dummy file to the original name
      // then delete the dummy file
      if (m_HasError == false && m_File != m_Dummy) {
        val file = m_File.getAbsolutePath
        val dummy = m_Dummy.getAbsolutePath
        val backup = SafeOutputStream.getBackup(m_File)
        // The previous backup is discarded so the rename below has a free target.
        if (backup.exists()) {
          backup.delete()
        }
        if (m_File.renameTo(backup) == false) {
          throw new IOException("Unable to backup to " + backup.getName)
        }
        if (m_Dummy.renameTo(new File(file)) == false) {
          throw new IOException("Unable to commit " + m_Dummy.getName)
        }
        new File(dummy).delete()
      }
    } finally {
      // Marked closed even when committing throws, so a second close never retries the renames.
      m_Closed = true
    }
  }
}
