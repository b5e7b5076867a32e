/*
 * Fills a Swing toolbar with one toggle button per toolbox choice and binds each button to that
 * choice's mouse tool on a canvas. All buttons share a ButtonGroup, so only one stays selected.
 * Clicking a button installs its tool through ToolAction. The first choice becomes the default:
 * its tool is installed during construction, and setDefaultSelection later also selects its
 * button.
 */
package com.alvator.canvas.toolbox

import java.awt.Component
import java.awt.event.ActionEvent
import javax.swing._

import com.alvator.canvas.diagram.{ICanvas, MouseTool}
import com.alvator.canvas.extras.DiagramExtras

class ToolBarBuilder(m_ToolBar: JToolBar, m_Canvas: ICanvas) extends IToolbox {
  import ToolBarBuilder._

  /**
   * Must be declared before defaultButton, because buildTools runs during construction and adds
   * buttons to this group. If the order were reversed, the group would still be null at that
   * point.
   */
  val buttonGroup = new ButtonGroup

  val defaultButton: Option[DefaultButton] = buildTools()

  def getComponent: Component = m_ToolBar

  override def setDefaultSelection(): Unit = {
    defaultButton foreach {db =>
      db.button.setSelected(true)
      m_Canvas setTool db.tool
    }
  }

  /**
   * If any choice throws, the stack trace is printed and the result is None, so there is no
   * default. Buttons added before the failure stay on the toolbar. With an empty list of choices,
   * headOption also gives None.
   */
  def buildTools(): Option[DefaultButton] = {
    try {
      val choices = DiagramExtras.getToolboxChoices map {choice =>
        val name = choice.getChoiceName
        val icon = choice.getChoiceIcon
        val tool = choice.getMouseTool()
        tool setToolbox this
        val button = addTool(name, tool, icon)
        DefaultButton(button, tool)
        }
      val ret = choices.headOption
      ret foreach {db => m_Canvas setTool db.tool}
      ret
    }
    catch {
      case ex: Exception =>
        ex.printStackTrace()
        None
    }
  }

  private def addTool(name: String, tool: MouseTool, icon: Icon): AbstractButton = {
    val action = ToolAction(m_Canvas, name, tool, icon)
    val button = new JToggleButton(action)
    buttonGroup add button
    m_ToolBar add button
    button
  }
}

object ToolBarBuilder {

  final case class DefaultButton(button: AbstractButton, tool: MouseTool)

  /**
   * Passing a null name shows the button as icon only. The choice name is kept as the tooltip
   * through SHORT_DESCRIPTION.
   */
  final case class ToolAction(canvas: ICanvas, name: String, tool: MouseTool, icon: Icon)
    extends AbstractAction(null, icon) {

    putValue(Action.SHORT_DESCRIPTION, name)

    override def actionPerformed(e: ActionEvent): Unit = {
      canvas setTool tool
    }
  }

}
