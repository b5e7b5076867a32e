/*
 * Builds a form of six unit fields for a label's width, height, horizontal and vertical gaps, and
 * left and top offsets, stacked in one column with captions on the left. setLabel copies a Label's
 * values into the fields, and getLabel copies them back into a Label the caller supplies, so one
 * object can round-trip through the form. setEnabled switches only the six fields.
 */
package com.alvator.wizard.report.labels;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class LabelDimPanel extends JPanel implements CurrentTab
{
    public LabelDimPanel()
    {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Layout = new ArchLayout();
        setLayout(m_Layout);

        // Captions are keyed by the same strings that the stickTop, putRight and alignBelow calls
        // below use to place the fields.
        m_Layout.addLabel(this, "width", SwingFactory.newLabel("width-label"));
        m_Layout.addLabel(this, "height", SwingFactory.newLabel("height-label"));
        m_Layout.addLabel(this, "hgap", SwingFactory.newLabel("hgap-label"));
        m_Layout.addLabel(this, "vgap", SwingFactory.newLabel("vgap-label"));
        m_Layout.addLabel(this, "left", SwingFactory.newLabel("left-label"));
        m_Layout.addLabel(this, "top", SwingFactory.newLabel("top-label"));

        m_LabelWidth.setColumns(8);
        m_LabelHeight.setColumns(8);
        m_HGap.setColumns(8);
        m_VGap.setColumns(8);
        m_LeftPadding.setColumns(8);
        m_TopPadding.setColumns(8);

        add(m_LabelWidth);
        add(m_LabelHeight);
        add(m_HGap);
        add(m_VGap);
        add(m_LeftPadding);
        add(m_TopPadding);

        // The first field is anchored at the top and set 10 right of all six captions; the others
        // are aligned below it, so every field shares that column.
        m_Layout.stickTop("width");
        m_Layout.putRight("width",
            "width-label,height-label,hgap-label,vgap-label,left-label,top-label", 10);

        m_Layout.alignBelow("height", "width");
        m_Layout.alignBelow("hgap", "height");
        m_Layout.alignBelow("vgap", "hgap");
        // The extra 5 separates the size and gap fields from the two offset fields.
        m_Layout.alignBelow("left", "vgap", 5);
        m_Layout.alignBelow("top", "left");

        // Runs last, so every component added above already exists when texts are injected with
        // the "LabelDimPanel." prefix.
        I18N.ERD_MAP.injectComponents("LabelDimPanel.", this);
    }

    /**
     * Empty because the fields keep whatever setLabel last loaded; nothing needs refreshing when
     * this tab becomes current.
     */
    public void setCurrent(boolean enable)
    {
    }

    public void setLabel(Label label)
    {
        m_LabelWidth.setValue(label.m_Width);
        m_LabelHeight.setValue(label.m_Height);
        m_HGap.setValue(label.m_GapHorizontal);
        m_VGap.setValue(label.m_GapVertical);
        m_LeftPadding.setValue(label.m_OffsetLeft);
        m_TopPadding.setValue(label.m_OffsetTop);
    }

    /**
     * Writes into the given Label rather than returning a new one, so fields this panel does not
     * show, such as paper and margins, keep their values.
     */
    public void getLabel(Label label)
    {
        label.m_Width = m_LabelWidth.getValue();
        label.m_Height = m_LabelHeight.getValue();
        label.m_GapHorizontal = m_HGap.getValue();
        label.m_GapVertical = m_VGap.getValue();
        label.m_OffsetLeft = m_LeftPadding.getValue();
        label.m_OffsetTop = m_TopPadding.getValue();
    }

    /**
     * super.setEnabled is not called, so the panel's own enabled state stays as it was and only
     * the six fields follow the flag.
     */
    public void setEnabled(boolean enable)
    {
        m_LabelWidth.setEnabled(enable);
        m_LabelHeight.setEnabled(enable);
        m_HGap.setEnabled(enable);
        m_VGap.setEnabled(enable);
        m_LeftPadding.setEnabled(enable);
        m_TopPadding.setEnabled(enable);
    }

    /**
     * Field initialisers run before the constructor body, so these fields exist when the
     * constructor sets their columns and adds them.
     */
    private UnitField m_LabelWidth = UnitField.newUnitField("width");
    private UnitField m_LabelHeight = UnitField.newUnitField("height");
    private UnitField m_HGap = UnitField.newUnitField("hgap");
    private UnitField m_VGap = UnitField.newUnitField("vgap");
    private UnitField m_TopPadding = UnitField.newUnitField("top");
    private UnitField m_LeftPadding = UnitField.newUnitField("left");

    private ArchLayout m_Layout;
}
