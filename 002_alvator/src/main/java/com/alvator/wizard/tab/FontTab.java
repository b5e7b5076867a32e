/*
 * Edits the font of a text element: family, size, bold, italic, underline, strikethrough and
 * color, with a live preview. The constructor places labelled controls with ArchLayout and loads
 * the element's current values into them. Every control change goes to one CodeBlock listener,
 * created with the method name "refresh", which repaints the FontSample. The sample reads the
 * controls directly, so it shows edits that are not yet saved, with text supplied by a
 * SampleProvider. performFinish compares each control with the element and calls a setter only for
 * values that differ.
 */
package com.alvator.wizard.tab;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ITextElement;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.UnitField;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class FontTab extends TabComponent implements ActionListener {

    private ITextElement    m_Element;
    /**
     * Supplies the preview text, which is read again on every paint.
     */
    SampleProvider          m_SampleProvider;
    JComboBox               m_FontName;
    UnitField               m_FontSize;
    JCheckBox               m_FontIsBold;
    JCheckBox               m_FontIsItalic;
    JCheckBox               m_FontIsUnderline;
    JCheckBox               m_FontIsStrikethrough;
    JTextField              m_FontColor;
    /**
     * Paints the preview from the current control values, not from the element.
     */
    FontSample              m_FontSample;

    public
    FontTab(
        ITextElement element,
        SampleProvider sp
    ) {
        m_Element = element;
        m_SampleProvider = sp;

        ArchLayout layout = new ArchLayout();
        setLayout(layout);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // One listener serves as both item listener and document listener for all the controls, so
        // any edit leads to the same handler.
        CodeBlock cb = new CodeBlock(this, "refresh");

        // labels
        add(SwingFactory.newLabel("name-label"));
        add(SwingFactory.newLabel("size-label"));
        add(SwingFactory.newLabel("color-label"));
        add(SwingFactory.newLabel("style-label"));

        // controls
        add(m_FontName = SwingFactory.newComboBox("name", getFonts()));
        // Controls added with an explicit string use it as their layout key. The layout rules
        // below refer to every component by the same strings given to SwingFactory.
        add("size", m_FontSize = UnitField.newPointUnitField());
        add(m_FontIsBold = SwingFactory.newCheckBox("bold"));
        add(m_FontIsItalic = SwingFactory.newCheckBox("italic"));
        add(m_FontIsUnderline = SwingFactory.newCheckBox("underline"));
        add(m_FontIsStrikethrough = SwingFactory.newCheckBox("strikethrough"));
        add(m_FontColor = SwingFactory.newTextField("color"));
        add("dots", SwingFactory.newDotsButton("dots", this));

        add("sample", m_FontSample = new FontSample());

        // event handlers
        m_FontName.setEditable(true);
        m_FontName.addItemListener(cb);
        m_FontSize.addDocumentListener(cb);
        m_FontIsBold.addItemListener(cb);
        m_FontIsItalic.addItemListener(cb);
        m_FontIsUnderline.addItemListener(cb);
        m_FontIsStrikethrough.addItemListener(cb);
        m_FontColor.getDocument().addDocumentListener(cb);

        // layout
        layout.stickTop("name");
        layout.stickLeft("name-label");
        layout.vCenter("name-label", "name");
        layout.stickRight("name");
        // The name combo is placed 10 pixels right of all four labels, so the control column
        // clears whichever label is widest.
        layout.putRight("name", "name-label,size-label,style-label,color-label", 10);

        // Rows stack 5 pixels apart: name, size, the style check boxes, color, then the sample.
        layout.alignBelow("size", "name", 5);
        layout.stickLeft("size-label");
        layout.vCenter("size-label", "size");

        layout.stickLeft("style-label");
        layout.vCenter("style-label", "bold");
        layout.alignBelow("bold", "size", 5);
        layout.vCenter("italic", "bold");
        layout.vCenter("underline", "italic");
        layout.vCenter("strikethrough", "underline");
        layout.putRight("italic", "bold", 10);
        layout.putRight("underline", "italic", 10);
        layout.putRight("strikethrough", "underline", 10);

        layout.alignBelow("color", "bold", 5);
        layout.vCenter("color-label", "color");
        layout.stickLeft("color-label");

        // The dots button is pinned to the right edge, with the color field filling to its left at
        // the same height.
        layout.stickRight("dots");
        layout.putLeft("color", "dots");
        layout.putBelow("dots", "underline", 5);
        layout.setHeight("dots", "color");

        // The sample takes all the remaining space down to the bottom and across both sides, so it
        // grows with the tab.
        layout.putBelow("sample", "color", 5);
        layout.stickLeft("sample");
        layout.stickRight("sample");
        layout.stickBottom("sample");

        // fill in default values
        m_FontName.setSelectedItem(m_Element.getFontName());
        m_FontSize.setValue(m_Element.getFontSize());
        m_FontIsBold.setSelected(m_Element.isFontBold());
        m_FontIsItalic.setSelected(m_Element.isFontItalic());
        m_FontIsUnderline.setSelected(m_Element.isFontUnderline());
        m_FontIsStrikethrough.setSelected(m_Element.isFontStrikethrough());

        // The stored color is passed through lookup and back to a name, so the field shows
        // StandardColor's name for it rather than the raw stored text.
        Color color = StandardColor.lookup(m_Element.getFontColor());
        m_FontColor.setText(StandardColor.getColorName(color));

        I18N.ERD_MAP.injectComponents("FontTab.", this);
    }

    /**
     * Runs when the dots button is pressed. The chooser starts from the element's saved color, not
     * from the text in the field. The chosen name is written into the field, whose document
     * listener then repaints the preview.
     */
    public void
    actionPerformed(
        ActionEvent ev
    ) {
        Color init = StandardColor.lookup(m_Element.getFontColor());
        Color color = JColorChooserEx.showDialog(this, init);
        m_FontColor.setText(StandardColor.getColorName(color));
    }

    public void
    setEnabled(
        boolean flag
    ) {
        super.setEnabled(flag);
        SwingUtil.setEnabled(this, flag);
    }

    /**
     * Repaints whenever the tab is entered, so the preview picks up any change in the provider's
     * text since the last paint.
     */
    public void
    entered() {
        refresh();
    }

    public String
    getName() {
        return I18N.ERD.getString("FontTab.name");
    }

    public String
    getMessage() {
        return I18N.ERD.getString("FontTab.message");
    }

    public void
    performFinish() {
        // The combo is editable, so the selected item may be a typed name that is not in the font
        // list.
        String fontName = (String) m_FontName.getSelectedItem();
        int fontSize = m_FontSize.getIntValue();

        boolean isBold = m_FontIsBold.isSelected();
        boolean isItalic = m_FontIsItalic.isSelected();
        boolean isUnderline = m_FontIsUnderline.isSelected();
        boolean isStrikethrough = m_FontIsStrikethrough.isSelected();
        // The color text is normalized in the same way as when it was loaded, so a value that was
        // not changed compares equal to the stored one.
        String strColor = StandardColor.getColorName(StandardColor.lookup(m_FontColor.getText()));

        // Only set a value if it has changed
        if (!m_Element.getFontName().equals(fontName)) {
            m_Element.setFontName(fontName);
        }
        if (m_Element.getFontSize() != fontSize) {
            m_Element.setFontSize(fontSize);
        }
        if (m_Element.isFontBold() != isBold) {
            m_Element.setFontBold(isBold);
        }

        if (m_Element.isFontItalic() != isItalic) {
            m_Element.setFontItalic(isItalic);
        }

        if (m_Element.isFontUnderline() != isUnderline) {
            m_Element.setFontUnderline(isUnderline);
        }

        if (m_Element.isFontStrikethrough() != isStrikethrough) {
            m_Element.setFontStrikethrough(isStrikethrough);
        }

        if (!m_Element.getFontColor().equals(strColor)) {
            m_Element.setFontColor(strColor);
        }
    }

    /**
     * Protected so that a subclass can supply a different list of families.
     */
    protected String[]
    getFonts() {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return env.getAvailableFontFamilyNames();
    }

    public void
    refresh() {
        m_FontSample.repaint();
    }

    /**
     * Supplies the preview text. A null or empty result makes the sample fall back to "Sample
     * Text".
     */
    public interface
    SampleProvider {
        String getText();
    }


    /**
     * Returns one fixed localized text, read once when the provider is constructed.
     */
    public static class
    SimpleSampleProvider implements SampleProvider {
        private String  m_SampleText = I18N.ERD.getString("SampleProvider.SampleText");

        public
        SimpleSampleProvider(
        ) {
        }

        @Override
        public String
        getText() {
            return m_SampleText;
        }

    }


    private class
    FontSample extends JComponent {

        @Override
        public void
        paintComponent(
            Graphics g
        ) {
            // The whole area is cleared to white on each paint before drawing.
            Dimension size = getSize();
            g.setColor(Color.white);
            g.fillRect(0, 0, size.width, size.height);

            String fontName = (String) m_FontName.getSelectedItem();
            // Only bold and italic are Font style bits. For example, both checked gives Font.BOLD
            // | Font.ITALIC, which is 1 | 2 = 3.
            int mask = 0;
            if (m_FontIsBold.isSelected()) {
                mask |= Font.BOLD;
            }
            if (m_FontIsItalic.isSelected()) {
                mask |= Font.ITALIC;
            }
            int fontSize = m_FontSize.getIntValue();
            // Negative sizes are clamped to 0. For example, 250 gives an integer size of 12, and
            // deriveFont then sets the exact 12.5 points.
            if (fontSize < 0) {
                fontSize = 0;
            }

            // the size field holds twentieths of a point
            Font font = new Font(fontName, mask, fontSize / 20).deriveFont((float) fontSize / 20);
            g.setFont(font);

            Color color = StandardColor.lookup(m_FontColor.getText());
            g.setColor(color);

            String sampleText = m_SampleProvider.getText();
            if (StringUtil.isEmpty(sampleText)) {
                sampleText = "Sample Text";
            }
            // Underline and strikethrough have no Font style bit, so they are added as text
            // attributes instead of being put in the mask.
            AttributedString as = new AttributedString(sampleText);
            as.addAttribute(TextAttribute.FONT, font);

            if (m_FontIsUnderline.isSelected()) {
                as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            }

            if (m_FontIsStrikethrough.isSelected()) {
                as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            }

            as.addAttribute(TextAttribute.FOREGROUND, color);

            Graphics2D g2 = (Graphics2D) g;
            TextLayout tl = new TextLayout(as.getIterator(), g2.getFontRenderContext());
            float w = tl.getAdvance();
            float h = tl.getAscent();
            // The text is centered by its advance and its ascent. For example, a 200 by 60 area
            // with advance 80 and ascent 20 gives x = 60 and a baseline at y = 40.
            float x = (size.width - w) / 2;
            float y = (size.height + h) / 2;

            tl.draw(g2, x, y);
        }
    }
}
