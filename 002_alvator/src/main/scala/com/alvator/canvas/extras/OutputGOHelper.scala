/*
 * Renders output graphics, opens their OutputWizard and works out the data schema that reaches
 * them. getSchema merges the schemas of the upstream graphics that flow into the "out" port, then
 * drops the columns named by the "Output_Discard" set. The popup menu calls getSchema to decide
 * whether the output can be viewed.
 */
package com.alvator.canvas.extras

import java.awt._
import javax.swing._

import com.alvator.arch._
import com.alvator.canvas.corego.GOExtras
import com.alvator.data2._
import com.alvator.ensemble.I18N._
import com.alvator.ensemble.canvas._
import com.alvator.ensemble.canvas.action._
import com.alvator.ensemble.canvas.sub._
import com.alvator.ensemble.wizard.subflow._
import com.alvator.i18n._
import nucleus._

object OutputGOHelper {
  def drawBox(go: OutputGO, g: scala.swing.Graphics2D, shape: Shape): Unit = {
    InOutGOHelper.drawBox(go, g, shape)
    val rect = go.getRect
    g.setColor(Color.black)
    g.drawLine(rect.left + 6, rect.top, rect.left + 6, rect.bottom)
    g.drawLine(rect.right - 6, rect.top, rect.right - 6, rect.bottom)
    val vc = rect.verticalCenter
    // Chevron on the left edge, with its tip on the inner bar at the rect's vertical center and
    // its ends at the top-left and bottom-left corners.
    g.drawLine(rect.left, rect.top, rect.left + 6, vc)
    g.drawLine(rect.left + 6, vc, rect.left, rect.bottom)
  }

  def showProperties(go: OutputGO): Unit = {
    val f = Elixir.get(classOf[ElixirFrame])
    f.showWizard(new OutputWizard(go))
  }

  def getSchema(go: OutputGO): DataSchema = {
    val schema = getOutputSchema(go)
    // When no upstream graphic supplies any columns there is no schema, so callers get null rather
    // than an empty one.
    if (schema == null) {
      return null
    }
    val sb: SchemaBuilder = new SchemaBuilder(schema)
    sb.discard(GOUtil.getDiscardSet(go, "Output_Discard"))
    sb.getSchema
  }

  // union of the schemas of all flows into "out"; null when it has no columns
  private def getOutputSchema(go: OutputGO): DataSchema = {
    val sb: SchemaBuilder = new SchemaBuilder(true)
    val in = go.getIn("out")
    val list: java.util.List[DataFlowGO] = go.getFlowGOs(in)
    val it: java.util.Iterator[DataFlowGO] = list.iterator
    while (it.hasNext) {
      val go1 = it.next
      // The start of each flow must be an InOutGO; upstream graphics whose schema is null are
      // skipped rather than merged.
      val schema = go1.getStartGO.asInstanceOf[InOutGO].getSchema
      if (schema != null) {
        sb.union(schema)
      }
    }
    var ret: DataSchema = sb.getSchema
    if (ret.getColumnCount == 0) {
      ret = null
    }
    ret
  }

  def getPopupMenu(go: OutputGO, pt: Point): JPopupMenu = {
    val pm = new JPopupMenu
    var mi: JMenuItem = null
    mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.PROPERTIES"))
    val isEditable = DiagramExtras.getWrapper(go.getDiagram).isEditable
    mi.addActionListener(new GOExtras.ShowGOPropertiesListener(go))
    mi.setEnabled(isEditable)
    pm.add(mi)
    mi = I18NBypass.newMenuItem(ENSEMBLE.getString("GO.VIEW_OUTPUT"))
    mi.addActionListener(new ViewListener(go))
    // Enabled only when at least one upstream column exists; this is recomputed each time the menu
    // is built.
    mi.setEnabled(getSchema(go) != null)
    pm.add(mi)
    pm
  }
}
