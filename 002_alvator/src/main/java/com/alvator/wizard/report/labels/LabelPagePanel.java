/*
 * Edits a label's page: a paper chosen from a fixed list, portrait or landscape, paper width and
 * height, and four page margins. Changing the paper or the orientation reaches update. For a
 * listed paper, update fills width and height from that paper and swaps them for landscape. It
 * lets the user type the two sizes only when the last, custom entry is selected and the panel is
 * enabled. setLabel loads a Label and re-runs update; getLabel writes the controls back into a
 * given Label, with paper names linking the stored media string to a PAPERS entry.
 */
package com.alvator.wizard.report.labels;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.erd.reportdesigner.pagesetup.Paper;
import com.alvator.report2.I18N;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.LabelledPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;

import java.awt.GridLayout;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LabelPagePanel extends JPanel implements CurrentTab
{
    public LabelPagePanel()
    {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        m_Layout = new ArchLayout();
        setLayout(m_Layout);

        m_PageSizes = SwingFactory.newComboBox("paper", PAPERS);
        m_Portrait = SwingFactory.newRadioButton("portrait");
        m_Landscape = SwingFactory.newRadioButton("landscape");

        // The group makes the two orientation buttons exclusive, which lets getLabel read the
        // orientation from the portrait button alone.
        ButtonGroup grp = new ButtonGroup();
        grp.add(m_Portrait);
        grp.add(m_Landscape);

        // One listener, built from this panel and the name "update", is registered on the combo
        // box and both radio buttons, so a change in any of them leads to the public update
        // method.
        CodeBlock action = new CodeBlock(this, "update");
        m_PageSizes.addItemListener(action);
        m_Portrait.addItemListener(action);
        m_Landscape.addItemListener(action);

        m_Layout.addLabel(this, "paper", SwingFactory.newLabel("paper-label"));
        m_Layout.addLabel(this, "width", SwingFactory.newLabel("width-label"));
        m_Layout.addLabel(this, "height", SwingFactory.newLabel("height-label"));

        add(m_PageSizes);
        add(m_Portrait);
        add(m_Landscape);
        add(m_PageWidth = UnitField.newUnitField("width"));
        add(m_PageHeight = UnitField.newUnitField("height"));
        m_PageWidth.setColumns(6);
        m_PageHeight.setColumns(6);

        m_Layout.stickTop("paper");
        m_Layout.putRight("paper", "paper-label,width-label,height-label", 10);
        // The combo box and both radio buttons share the top row; the buttons follow the combo
        // with gaps of 10 and 5.
        m_Layout.stickTop("portrait");
        m_Layout.stickTop("landscape");
        m_Layout.putRight("portrait", "paper", 10);
        m_Layout.putRight("landscape", "portrait", 5);
        m_Layout.alignBelow("width", "paper");
        m_Layout.alignBelow("height", "width");

        // margin panel
        JPanel marginPanel = new JPanel(new GridLayout(1, 2));
        marginPanel.setBorder(new TitledBorder(new JLabel(I18N.ERD.getString("LabelPagePanel.margin-label.text"))));

        LabelledPanel leftPanel = new LabelledPanel();
        leftPanel.addItem("left", SwingFactory.newLabel("left"),
            m_LeftMargin = UnitField.newUnitField("left"));
        leftPanel.addItem("top", SwingFactory.newLabel("top"), 
            m_TopMargin = UnitField.newUnitField("top"));

        LabelledPanel rightPanel = new LabelledPanel();
        rightPanel.addItem("right", SwingFactory.newLabel("right"),
            m_RightMargin = UnitField.newUnitField("right"));
        rightPanel.addItem("bottom", SwingFactory.newLabel("bottom"), 
            m_BottomMargin = UnitField.newUnitField("bottom"));

        m_LeftMargin.setColumns(6);
        m_TopMargin.setColumns(6);
        m_RightMargin.setColumns(6);
        m_BottomMargin.setColumns(6);

        marginPanel.add(leftPanel);
        marginPanel.add(rightPanel);

        // Added under the name "margins" so the constraints below can place it 10 below the height
        // field and stretch it from the left edge to the right edge.
        add("margins", marginPanel);

        m_Layout.putBelow("margins", "height", 10);
        m_Layout.stickLeft("margins");
        m_Layout.stickRight("margins");

        // Sets the starting width, height and editability from whatever selection the controls
        // hold before any Label is loaded.
        update();

        I18N.ERD_MAP.injectComponents("LabelPagePanel.", this);
        I18N.ERD_MAP.injectObject(null, this, "LabelPagePanel");
    }

    public void setCurrent(boolean enable)
    {
    }

    public void setLabel(Label label)
    {
        // page setup
        m_PageSizes.setSelectedItem(getPaper(label.m_PaperMedia));
        // Any orientation other than exactly "Portrait", including null, selects landscape.
        if ("Portrait".equals(label.m_PaperOrientation))
            m_Portrait.setSelected(true);
        else
            m_Landscape.setSelected(true);
        // The stored sizes are set before update, which overwrites them for a listed paper; only a
        // custom paper keeps the saved width and height.
        m_PageWidth.setValue(label.m_PaperWidth);
        m_PageHeight.setValue(label.m_PaperHeight);

        m_LeftMargin.setValue(label.m_PageMarginLeft);
        m_TopMargin.setValue(label.m_PageMarginTop);
        m_RightMargin.setValue(label.m_PageMarginRight);
        m_BottomMargin.setValue(label.m_PageMarginBottom);

        update();
    }

    public void getLabel(Label label)
    {
        // The combo holds only PAPERS entries, so the cast holds; a custom page stores the custom
        // entry's name, which getPaper maps back to the last entry.
        label.m_PaperMedia = ((Paper)m_PageSizes.getSelectedItem()).getName();
        label.m_PaperOrientation = m_Portrait.isSelected() ? "Portrait" : "Landscape";
        label.m_PaperWidth = m_PageWidth.getValue();
        label.m_PaperHeight = m_PageHeight.getValue();

        label.m_PageMarginLeft = m_LeftMargin.getValue();
        label.m_PageMarginTop = m_TopMargin.getValue();
        label.m_PageMarginRight = m_RightMargin.getValue();
        label.m_PageMarginBottom = m_BottomMargin.getValue();
    }

    /**
     * super is called first so that isEnabled, which update reads, already reflects the new state
     * when update decides whether the size fields may be edited.
     */
    public void setEnabled(boolean enable)
    {
        super.setEnabled(enable);

        m_PageSizes.setEnabled(enable);
        m_Portrait.setEnabled(enable);
        m_Landscape.setEnabled(enable);
        m_PageWidth.setEnabled(enable);
        m_PageHeight.setEnabled(enable);
        m_LeftMargin.setEnabled(enable);
        m_TopMargin.setEnabled(enable);
        m_RightMargin.setEnabled(enable);
        m_BottomMargin.setEnabled(enable);

        // Runs after every field was switched above, so for a listed paper it turns the two size
        // fields off again.
        update();
    }

    public void update()
    {
        // Custom is detected by position, so the custom paper must stay the last PAPERS entry.
        boolean isCustom = m_PageSizes.getSelectedIndex() == PAPERS.length - 1;
        if (! isCustom)
        {
            Paper paper = (Paper)m_PageSizes.getSelectedItem();
            // Example: a paper 210 wide and 297 high shows 210 by 297 in portrait and 297 by 210
            // in landscape.
            if (m_Portrait.isSelected())
            {
                m_PageWidth.setValue(paper.getWidth());
                m_PageHeight.setValue(paper.getHeight());
            }
            else
            {
                m_PageWidth.setValue(paper.getHeight());
                m_PageHeight.setValue(paper.getWidth());
            }
        }

        // The size fields are editable only for a custom paper on an enabled panel; for listed
        // papers they show derived values read-only.
        isCustom = isCustom && isEnabled();
        m_PageWidth.setEnabled(isCustom);
        m_PageHeight.setEnabled(isCustom);
    }

    /**
     * Linear search by name in which the first match wins; no match, including a null name,
     * returns the custom entry, so the combo always receives an item from its own list.
     */
    private Paper getPaper(String name)
    {
        for (int i = 0; i < PAPERS.length; i++)
        {
            if (PAPERS[i].getName().equals(name))
            {
                return PAPERS[i];
            }
        }

        return PAPERS[PAPERS.length - 1];
    }

    /**
     * Static and shared by every instance of this panel; order matters because update and getPaper
     * treat the last entry as the custom size.
     */
    public static final Paper[] PAPERS = new Paper[]
    {
        new Paper(MediaSizeName.ISO_A4),
        new Paper(MediaSizeName.ISO_A3),
        new Paper(MediaSizeName.ISO_A5),
        new Paper(MediaSizeName.NA_LETTER),
        new Paper(MediaSizeName.NA_LEGAL),
        new Paper(MediaSizeName.ISO_B5),
        new Paper("custom")
    };

    private JComboBox m_PageSizes;
    private JRadioButton m_Portrait;
    private JRadioButton m_Landscape;
    private UnitField m_PageWidth;
    private UnitField m_PageHeight;
    private UnitField m_LeftMargin;
    private UnitField m_TopMargin;
    private UnitField m_RightMargin;
    private UnitField m_BottomMargin;

    private ArchLayout m_Layout;
}
