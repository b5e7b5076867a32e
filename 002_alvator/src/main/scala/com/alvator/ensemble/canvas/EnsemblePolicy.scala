/*
 * Supplies the canvas policy for the ensemble diagram editor. The class implements IPolicy and
 * answers the editor's questions about parenting, connectors, background, diagram size, grid size
 * and toolbox contents. Its companion object holds shared constants and two helpers that look up a
 * localized label in I18N.ENSEMBLE before building each toolbox choice. The toolbox contents
 * depend on EnsembleOptions.allowDataStores, which is read each time the choices are built.
 */
package com.alvator.ensemble.canvas

import java.awt.{Color, Component, Dimension, Graphics}

import javax.swing.Icon

import scala.collection.mutable.ListBuffer

import com.alvator.awt.BitmapIcon
import com.alvator.canvas.corego._
import com.alvator.canvas.diagram._
import com.alvator.canvas.graph.Node
import com.alvator.canvas.toolbox._
import com.alvator.ensemble.{EnsembleOptions, I18N}
import com.alvator.ensemble.canvas.images.Icons
import com.alvator.ensemble.canvas.sub.SubGO

object EnsemblePolicy {
	/**
	 * Plain white 50x50 tile used as the diagram background; painting fills only the icon's own
	 * area at x,y and ignores the component.
	 */
	class Background extends Icon {
		def getIconHeight: Int = 50
		def getIconWidth: Int = 50

		def paintIcon(c: Component, g: Graphics, x: Int, y: Int): Unit = {
			g.setColor(Color.white)
			g.fillRect(x, y, 50, 50)
		}
	}

	/**
	 * getConnectors returns this same one-element list for every source and destination pair.
	 */
	val CONNECTOR: List[GO] = List(new DataFlowGO)

	// ARGB pixel values: transparent, black and gray
	val T: Int = 0x00000000
	val B: Int = 0xFF000000
	val G: Int = 0xFF808080

	// 16x16 arrow bitmap for the selection tool
	private val ARROW = Array(
		T, T, T, T, T, T, T, T, T, T, T, T, T, T, T, T,
		T, T, T, T, B, B, T, T, T, T, T, T, T, T, T, T,
		T, T, T, T, B, B, B, T, T, T, T, T, T, T, T, T,
		T, T, T, T, B, B, B, B, T, T, T, T, T, T, T, T,
		T, T, T, T, B, B, B, B, B, T, T, T, T, T, T, T,
		T, T, T, T, B, B, B, B, B, B, T, T, T, T, T, T,
		T, T, T, T, B, B, B, B, B, B, B, T, T, T, T, T,
		T, T, T, T, B, B, B, B, B, B, B, B, T, T, T, T,
		T, T, T, T, B, B, B, B, B, T, T, T, T, T, T, T,
		T, T, T, T, B, B, T, B, B, T, T, T, T, T, T, T,
		T, T, T, T, B, T, T, T, B, B, T, T, T, T, T, T,
		T, T, T, T, T, T, T, T, B, B, T, T, T, T, T, T,
		T, T, T, T, T, T, T, T, T, B, B, T, T, T, T, T,
		T, T, T, T, T, T, T, T, T, B, B, T, T, T, T, T,
		T, T, T, T, T, T, T, T, T, T, T, T, T, T, T, T,
		T, T, T, T, T, T, T, T, T, T, T, T, T, T, T, T
	)

	/**
	 * The label key is "Shape." plus the name, so "Join" looks up "Shape.Join".
	 */
	private def newShapeChoice(name: String, icon: Icon, cls: Class[_ <: GO]):
	ShapeChoice = {
		val i18n: String = I18N.ENSEMBLE.getString("Shape." + name)
		new ShapeChoice(i18n, icon, cls)
	}

	/**
	 * Uses the same lookup with a "Tool." prefix, so "Selection" looks up "Tool.Selection".
	 */
	private def newToolChoice(name: String, icon: Icon, tool: MouseTool): ToolChoice = {
		val i18n: String = I18N.ENSEMBLE.getString("Tool." + name)
		new ToolChoice(i18n, icon, tool)
	}
}

class EnsemblePolicy extends IPolicy {
	import EnsemblePolicy._

	val background: EnsemblePolicy.Background = new Background

	/**
	 * Accepts any child class under any parent, so this policy places no limit on nesting.
	 */
	def isValidParent(parent: Class[_ <: Node], child: Class[_ <: GO]): Boolean = true

	def getConnectors(source: Class[_ <: GO], destination: Class[_ <: GO]): List[GO] = CONNECTOR

	def getBackgroundIcon(d: Diagram): Icon = background

	/**
	 * Every diagram gets a fixed 1024x1024 canvas, whatever its content.
	 */
	def getDiagramSize(d: Diagram): Dimension = new Dimension(1024, 1024)

	def getGridSize(d: Diagram): Dimension = new Dimension(5, 5)

	/**
	 * Builds a fresh list on each call, in display order: two tools, then the shapes, with Note
	 * last. DataDrop and DataStore are added before Note only when the option is on, giving 13 or
	 * 15 entries.
	 */
	def getToolboxChoices: List[IChoice] = {
		// Read once, so both data-store entries follow the same setting.
		val allowDataStores = EnsembleOptions.allowDataStores
		val choices = new ListBuffer[IChoice]
		// The 16x16 size matches the 256 pixels in ARROW.
		choices += newToolChoice("Selection", new BitmapIcon(16, 16, ARROW), new SelectionTool)
		choices += newToolChoice("Flow", Icons.CONNECTOR, new ConnectorTool(this))
		choices += newShapeChoice("DataSource", Icons.DATASOURCE, classOf[DataSourceGO])
		choices += newShapeChoice("Join", Icons.JOIN, classOf[JoinGO])
		choices += newShapeChoice("Sort", Icons.SORT, classOf[SortGO])
		choices += newShapeChoice("Derivative", Icons.DERIVATIVE, classOf[DerivativeGO])
		choices += newShapeChoice("Filter", Icons.FILTER, classOf[FilterGO])
		choices += newShapeChoice("Concat", Icons.CONCAT, classOf[ConcatGO])
		choices += newShapeChoice("SubFlow", Icons.SUB, classOf[SubGO])
		choices += newShapeChoice("Parameters", Icons.PARAMETERS, classOf[ParametersGO])
		choices += newShapeChoice("Processor", Icons.PROCESSOR, classOf[ProcessorGO])
		choices += newShapeChoice("Cube", Icons.CUBE, classOf[CubeGO])
		if (allowDataStores) {
			choices += newShapeChoice("DataDrop", Icons.DATADROP, classOf[DataDropGO])
			choices += newShapeChoice("DataStore", Icons.DATASTORE, classOf[DataStoreGO])
		}
		choices += newShapeChoice("Note", Icons.NOTE, classOf[NoteGO])
		choices.toList
	}
}
