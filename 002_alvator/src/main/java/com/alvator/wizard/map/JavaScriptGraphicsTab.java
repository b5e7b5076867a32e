/*
 * Shows a tab with a scrollable script editor for a map element, with syntax styling from the
 * JavaScript editor kit. The editor starts with the text of the map's current script.
 * performFinish copies the editor text back into that script. The editor's tooltip lists the names
 * g, rc and plotrc with their AWT types.
 */
package com.alvator.wizard.map;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyledEditorKit;

public class JavaScriptGraphicsTab extends TabComponent
{
	public JavaScriptGraphicsTab(MapElement map)
	{
		m_Map = map;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		
		JLabel label = SwingFactory.newLabel("script");
		StyledEditorKit kit = REJavaScriptTypes.kit();
		String text = "";
		// A map with no script opens with an empty editor rather than failing on a null text.
		Script m_Script = m_Map.getScript();
		if (m_Script != null ) text = m_Script.getText();
		m_ScriptEditor = new JEditor(text, kit);
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		p.add(label);
		add(BorderLayout.NORTH, p);
		JScrollPane p1 = new JScrollPane(m_ScriptEditor);
		JComponent comp = null;
		// comp refers to the scroll pane, not the editor, so the etched border frames the scrolled
		// area.
		add(BorderLayout.CENTER, comp=p1);
		comp.setBorder(BorderFactory.createEtchedBorder());
		I18N.ERD_MAP.injectComponents("JavaScriptGraphicsTab.", this);
		m_ScriptEditor.setToolTipText("<html>"
				+ "g : java.awt.Graphics2D<br>"
				+ "rc : java.awt.Rectangle<br>"
				+ "plotrc : java.awt.Rectangle"
				+ "</html>");
	}

	/**
	 * In Swing, disabling a container does not disable its children, so the editor is switched
	 * explicitly.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		m_ScriptEditor.setEnabled(enabled);
	}

	public String getMessage()
	{
		return I18N.ERD.getString("JavaScriptGraphicsTab.message");
	}
	
	public String getName()
	{
		return I18N.ERD.getString("JavaScriptGraphicsTab.name");
	}

	/**
	 * The Script is created only when the map has none. Finishing always stores the editor text,
	 * even when it is empty, so after this call the map always has a Script.
	 */
	public void performFinish()
	{
		Script script = m_Map.getScript();
		if (script == null) m_Map.setScript(script=new Script());
		script.setText(m_ScriptEditor.getText());
	}

	private MapElement m_Map;
	private JEditor m_ScriptEditor;
}
