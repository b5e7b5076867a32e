/*
 * Supplies the label, tooltip and icon for entries in the repository tree. Only items that
 * `ExtraTodo.asFilePath` turns into a file get values: the label is the last path name and the tip
 * is the full path. Anything else gets null. The icon depends on the entry's kind. Files for which
 * `GitPushIgnoreHelper.isIgnore` holds get their icon wrapped in `WorkInProgress`, which overlays
 * a marker on the left edge.
 */
package com.alvator.arch.repository

// Java

import java.awt.*
import javax.swing.*

// Elixir
import com.alvator.icons.{FileIcons, StandardIcons}
import com.alvator.remote.a2021.GitPushIgnoreHelper
import com.alvator.repository.ExtraTodo
import com.alvator.ui.IPresentation
import com.alvator.v2.repository.FileObject

// =======================================================================
// Object RepositoryPresentation
// =======================================================================

object RepositoryPresentation:

	/**
	 * Decorator that keeps the wrapped icon's size and paints a magenta flag over it.
	 */
	class WorkInProgress(icon : Icon) extends Icon:
		def getIconWidth = icon.getIconWidth

		def getIconHeight = icon.getIconHeight

		def paintIcon(c: Component, g: Graphics, x: Int, y: Int) : Unit =
			icon.paintIcon(c, g, x, y)
			g.setColor(Color.MAGENTA)
			val x2 = x + getIconWidth
			val xc = x + (getIconWidth / 2)
			val y1 = y + (getIconHeight / 4)
			val y2 = y + (getIconHeight / 2)
			// The triangle runs down the left edge and points right. For a 16×16 icon at (0,0) its
			// corners are (0,0), (8,4) and (0,8).
			val poly = new Polygon(Array(x, xc, x), Array(y, y1, y2), 3)
			g.fillPolygon(poly)
			g.setColor(Color.BLACK)
			g.drawPolygon(poly)
			// Black vertical line down the whole left edge, like a flag pole for the triangle.
			g.drawLine(x, y, x, y + getIconHeight)



// =======================================================================
// Class RepositoryPresentation
// =======================================================================

class RepositoryPresentation(re : RepositoryExplorer) extends IPresentation:

	import RepositoryPresentation.WorkInProgress

// Instance Methods ------------------------------------------------------

	def getLabel(o : Any) : String =
		ExtraTodo.asFilePath(o).map(_.getPath.name).orNull

	def getTip(o : Any) : String =
		ExtraTodo.asFilePath(o).map(_.getPath.toString).orNull

	def getIcon(o : Any) : Icon =
		ExtraTodo.asFilePath(o) match
			case Some(fo : FileObject) =>
				val icon = getFileIcon(fo)
				if isWIP(fo) then WorkInProgress(icon) else icon

			case _ => null

	def isWIP(fo : FileObject) : Boolean = GitPushIgnoreHelper.isIgnore(fo)

	def getFileIcon(fo : FileObject) : Icon =

		// For a data file, the repository explorer's registered file type comes first. Without a
		// type, the icon is looked up by file extension.
		if fo.isData then
			re.getFileType(fo) match
				case Some(ft) => ft.getRenderableIcon
				case None => FileIcons.getIcon(fo.getExtension)

		else
			// Anything that is neither data nor folder shows the unknown-file icon.
			if fo.isFolder then StandardIcons.FOLDER
			else FileIcons.UNKNOWN_FILE

	// end getFileIcon -------------------------------------------------------

// end RepositoryPresentation
