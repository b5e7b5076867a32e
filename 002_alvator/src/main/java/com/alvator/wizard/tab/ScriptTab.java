/*
 * Edits an element's render scripts: the render-if condition, on-render-begin, on-render-end, and
 * on-layout only when the element is a Chunk. Each script is shown in a JEditor styled by the
 * REJavaScriptTypes kit. The labels sit in a west column whose rows match the editors' rows.
 * performFinish writes every editor back, turning empty text into a null script and any other text
 * into a "javascript" Script.
 */
package com.alvator.wizard.tab;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.IRenderScriptHolder;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyledEditorKit;

public class ScriptTab extends TabComponent {

    private IRenderScriptHolder m_Element;
    private boolean             m_IsChunk;
    private JEditor             m_RenderIf;
    private JEditor             m_OnRenderBegin;
    private JEditor             m_OnRenderEnd;
    private JEditor             m_OnLayout;

    public
    ScriptTab(
        IRenderScriptHolder element
    ) {
        m_Element = element;
        // Computed once. It decides the row count, the extra on-layout editor and the extra write
        // in performFinish; for other elements m_OnLayout stays null.
        m_IsChunk = m_Element instanceof Chunk;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Both grids use the same row count, so label i lines up with editor i.
        int rows = m_IsChunk ? 4 : 3;

        JPanel labels = new JPanel(new GridLayout(rows, 1));
        labels.add(SwingFactory.newLabel("render-if"));
        labels.add(SwingFactory.newLabel("on-render-begin"));
        labels.add(SwingFactory.newLabel("on-render-end"));
        if (m_IsChunk) {
            labels.add(SwingFactory.newLabel("on-layout"));
        }

        String sRenderIf = getScriptString(m_Element.getRenderIf());
        String sOnRenderBegin = getScriptString(m_Element.getOnRenderBegin());
        String sOnRenderEnd = getScriptString(m_Element.getOnRenderEnd());

        JPanel scripts = new JPanel(new GridLayout(rows, 1));
        // A single editor kit is shared by all the editors.
        StyledEditorKit kp = REJavaScriptTypes.kit();

        m_RenderIf = new JEditor(sRenderIf, kp);
        scripts.add(SwingFactory.newScrollPane("scroll-renderif", m_RenderIf));

        m_OnRenderBegin = new JEditor(sOnRenderBegin, kp);
        scripts.add(SwingFactory.newScrollPane("scroll-render-begin", m_OnRenderBegin));

        m_OnRenderEnd = new JEditor(sOnRenderEnd, kp);
        scripts.add(SwingFactory.newScrollPane("scroll-render-end", m_OnRenderEnd));

        if (m_IsChunk) {
            String sOnLayout = getScriptString(((Chunk) m_Element).getOnLayout());
            m_OnLayout = new JEditor(sOnLayout, kp);
            scripts.add(new JScrollPane(m_OnLayout));
        }

        add(labels, "West");
        add(scripts, "Center");

        I18N.ERD_MAP.injectComponents("ScriptTab.", this);
    }

    public void
    setEnabled(
        boolean flag
    ) {
        super.setEnabled(flag);
        SwingUtil.setEnabled(this, flag);
    }

    public String
    getName() {
        return I18N.ERD.getString("ScriptTab.name");
    }

    public String
    getMessage() {
        return I18N.ERD.getString("ScriptTab.title");
    }

    public void
    performFinish() {
        m_Element.setRenderIf(toScript(m_RenderIf.getText()));
        m_Element.setOnRenderBegin(toScript(m_OnRenderBegin.getText()));
        m_Element.setOnRenderEnd(toScript(m_OnRenderEnd.getText()));
        // m_OnLayout exists only for a Chunk, so the write is guarded by the same flag.
        if (m_IsChunk) {
            ((Chunk) m_Element).setOnLayout(toScript(m_OnLayout.getText()));
        }
    }

    /**
     * A missing script is shown as an empty editor.
     */
    protected String
    getScriptString(
        Script script
    ) {
        if (script == null)
            return "";
        else
            return script.getText();
    }

    /**
     * Clearing an editor removes its script. A null script loads as an empty editor and is saved
     * back as null.
     */
    protected Script
    toScript(
        String text
    ) {
        if (StringUtil.isEmpty(text))
            return null;
        else
            return new Script("javascript", text);
    }
}
