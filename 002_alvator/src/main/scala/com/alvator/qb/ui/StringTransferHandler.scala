/*
 * Adapts Swing drag-and-drop and clipboard transfers to plain text: subclasses supply the string
 * to export, consume imported strings and tidy up afterwards. Export wraps the text in a string
 * selection. Import accepts only string-flavored data and returns false on any exception.
 */
package com.alvator.qb.ui

import java.awt.datatransfer.{DataFlavor, Transferable}
import javax.swing.{JComponent, TransferHandler}

abstract class StringTransferHandler extends TransferHandler {
	def exportString(c: JComponent): String

	def importString(c: JComponent, str: String): Unit

	def cleanup(c: JComponent, remove: Boolean): Unit

	override def createTransferable(c: JComponent): Transferable = new java.awt.datatransfer.StringSelection(exportString(c))

	override def getSourceActions(c: JComponent): Int = TransferHandler.COPY_OR_MOVE

	override def importData(c: JComponent, t: Transferable): Boolean = {
		if (canImport(c, t.getTransferDataFlavors)) {
			try {
				val str = t.getTransferData(DataFlavor.stringFlavor).asInstanceOf[String]
				this.importString(c, str)
				true
			} catch {
				case ex: Exception =>
					false
			}
		} else {
			false
		}
	}

	override protected def exportDone(c: JComponent, data: Transferable, action: Int): Unit = {
		// remove is true only for a MOVE, so the subclass deletes source data after a move but
		// keeps it after a copy.
		this.cleanup(c, action == TransferHandler.MOVE)
	}

	override def canImport(c: JComponent, flavors: Array[DataFlavor]): Boolean = {
		flavors.contains(DataFlavor.stringFlavor)
	}

}
