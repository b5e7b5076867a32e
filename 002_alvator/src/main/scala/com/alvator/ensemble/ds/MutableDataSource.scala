/*
 * Keeps a replaceable inner IDataSource behind a stable object: every IDataSource read is
 * forwarded to the current inner source, and swapping or renaming it sets a dirty flag that
 * listeners watch. The companion and wrapDataSource both unwrap wrappers first, so the inner
 * source is never itself a MutableDataSource.
 */
package com.alvator.ensemble.ds

import java.util.List

import scala.collection.mutable.ListBuffer

import com.alvator.arch.IDirtyState
import com.alvator.data2.datasource.NullDataSource
import com.alvator.data2._

object MutableDataSource
{
  def apply(): MutableDataSource =
    apply(new NullDataSource())

  /**
   * Wrapping a wrapper gives a new wrapper around its innermost source, not a nested one, so mds's
   * dirty state is not shared.
   */
  def apply(ds: IDataSource): MutableDataSource =
    ds match {
      case mds: MutableDataSource => apply(mds.ds)
      case _ => new MutableDataSource(ds)
    }

  def unwrap(ds: IDataSource): IDataSource =
    ds match {
      case mds: MutableDataSource => unwrap(mds.ds)
      case _ => ds
    }
}

class MutableDataSource private (private var ds: IDataSource)
extends IDataSource
with IDirtyState
{
  private var dirtyFlag = false

  private val dirtyListeners = ListBuffer[IDirtyState.Listener]()

// IDataSource

  def wrapDataSource(newds: IDataSource): Unit = {
    newds match {
      case mds: MutableDataSource => wrapDataSource(mds.ds)
      case _ => {
        // A replacement always calls setDirty(true), even if newds is the same source, but
        // listeners hear it only if the flag was clear.
        ds = newds
        setDirty(true)
      }
    }
  }

  def unwrapDataSource(): IDataSource = ds

  def getName: String = ds.getName

  /**
   * NameSetter may rename ds in place or build a new source; either way the result is rewrapped,
   * so a rename marks this dirty even when the name is unchanged.
   */
  def setName(n: String): Unit = wrapDataSource(NameSetter(ds, n))

  def getDescription: String = ds.getDescription

  def getType: String = ds.getType

  def getParameters: List[Parameter] = ds.getParameters

  def getSchema: DataSchema = ds.getSchema

  def pushTo(cxt: PushContext, dl: DataListener): Unit = ds.pushTo(cxt, dl)

  /**
   * Only IDirtyState is answered by the wrapper itself; every other adapter comes from the inner
   * source.
   */
  def getAdapter[T](cls: Class[T]): T = {
    if (cls eq classOf[IDirtyState])
      cls.cast(this)
    else
      ds.getAdapter(cls)
  }

// IDirtyState

  def isDirty: Boolean = dirtyFlag
    
  /**
   * Listeners fire only on a real change, e.g. two setDirty(true) calls notify once.
   */
  def setDirty(b: Boolean): Unit = {
    if (dirtyFlag != b) {
      dirtyFlag = b
      for (dl <- dirtyListeners)
        dl.dirtyStateChanged(this)
    }
  }

  def addDirtyListener(idl: IDirtyState.Listener): Unit = {
    dirtyListeners += idl
  }

  def removeDirtyListener(idl: IDirtyState.Listener): Unit = {
    dirtyListeners -= idl
  }
}
