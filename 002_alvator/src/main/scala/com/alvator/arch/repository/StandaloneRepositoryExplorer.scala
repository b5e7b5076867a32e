/*
 * Repository explorer for standalone use. Its panel is a toolbar on top, the tree in the center
 * and a recent-files panel at the bottom. The title label and its tooltip show the connected
 * user's name and server when the connection result is an `A2021Connection`, and otherwise a
 * bundled title. The toolbar holds the title, then the connection action and a repository refresh
 * action pushed to the right. A refresh updates the title, then the recent files, then the base
 * explorer.
 */
package com.alvator.arch.repository

// Java
import javax.swing.{Box, JLabel, JTree}

// Elixir
import com.alvator.arch.{IApplication, LoggingHelper2}
import com.alvator.arch.repository.explorer.RepositoryTreeListener
import com.alvator.connector.{A2021Connection, ConnectionDialog}
import com.alvator.i18n.Bundle
import com.alvator.remote.RemoteInterface
import com.alvator.v2.repository.Repository

// =======================================================================
// Class StandaloneRepositoryExplorer
// =======================================================================
class StandaloneRepositoryExplorer(val r : Repository, val app : IApplication) extends RepositoryExplorer(r, app), LoggingHelper2:

// Attributes --------------------------------------------------------------

	/**
	 * Callbacks from popuup
	 */
	private val popupActions : IRepositoryPopupActions = PopupActions()
	/**
	 * Created on first use in `constructPanel` or `refresh`.
	 */
	private lazy val recentFilesPanel = new RecentFilesPanel(this)

// Open Methods ------------------------------------------------------------

	override protected def constructPanel: Unit =

		// Clearing first lets the panel be rebuilt without duplicating children.
		m_Panel.removeAll()
		m_Panel.add(m_ToolBar, "North")
		m_Panel.add(scroll(m_Tree), "Center")
		m_Panel.add(recentFilesPanel.getComponent(), "South")
		m_Panel.validate()
		setToolbarEnabled(true)
		m_Panel.repaint()

	override def getPopupActions() : IRepositoryPopupActions = popupActions

	override def buildTitle : Option[JLabel] = Some(new JLabel(Bundle.ARCH.getString("RepositoryExplorer.TITLE")))

	def getTitleText: String =
		// Any other connection result, including none, falls back to the plain bundled title.
		RemoteInterface.getConnectionResult match
			case ar : A2021Connection => s"User: ${ar.response.username.value}"
			case _ => Bundle.ARCH.getString("RepositoryExplorer.TITLE")

	def getTitleTip: Option[String] =
		RemoteInterface.getConnectionResult match
			// Tooltip has the form "username@server" using the requested server; otherwise there
			// is no tip.
			case ar : A2021Connection => Some(s"${ar.response.username.value}@${ar.connectionInfo.requestedServer}")
			case _ => None

	override def refresh() : Unit =
		// Only applies when `buildTitle` produced a label; null clears the tooltip.
		m_Title foreach { label =>
			label.setText(getTitleText)
			label.setToolTipText(getTitleTip.orNull) }
		recentFilesPanel.refresh()
		super.refresh()

	override def buildToolBar() : Unit =
		// The glue after the title pushes the following actions to the right end of the toolbar.
		m_Title foreach (t => m_ToolBar.add(t))
		m_ToolBar.add(Box.createHorizontalGlue())
		m_ToolBar.add(ConnectionDialog.action)
		m_ToolBar.add(RepositoryActions.getRefreshRepository(m_Repository))

	// end buildToolBar ------------------------------------------------------

// Overrides ---------------------------------------------------------------

	override protected def addTreeListener(tree: JTree): Unit =
		// Constructed only for its side effect on the tree; the listener object is not kept.
		new RepositoryTreeListener(this, tree)

	// end addTreeListener ---------------------------------------------------

// end StandaloneRepositoryExplorer
