/*
 * Edits an SVG element in two ways. The first is a location string, typed in or picked from a
 * repository chooser as "repository:" plus the chosen path. The second is inline SVG markup in a
 * text area. The constructor fills both from the element and pretty-prints any existing document.
 * performFinish writes the location back and clears the cached image and load-error flag. It then
 * replaces the document with the parsed text, or with null when the text is empty. A parse failure
 * is reported to the user and leaves the element's earlier document in place.
 */
package com.alvator.wizard.svg;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.filter.TypeFilter;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.SVG;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import nucleus.Elixir;

public class SVGTab extends TabComponent implements ActionListener {

    public void
    setEnabled(
        boolean flag
    ) {
        super.setEnabled(flag);
        SwingUtil.setEnabled(this, flag);
    }

    public String
    getName() {
        return I18N.ERD.getString("SVGTab.name");
    }

    public String
    getMessage() {
        return I18N.ERD.getString("SVGTab.message");
    }

    public void
    performFinish() {
        // The location is always saved and any cached image and load error are dropped before the
        // document is handled, even if parsing then fails.
        m_SVG.setLocation(m_Location.getText());
        m_SVG.setImage(null);
        m_SVG.setLoadError(false);

        // An empty result after trimming and normalizing skips parsing and removes the document.
        String text = StringUtil.normalize(m_SVGText.getText().trim());
        if (text.length() > 0) {
            try {
                SAXBuilder builder = new SAXBuilder();
                // do not resolve external entities in the pasted document
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = builder.build(new StringReader(text));
                m_SVG.setDocument(doc);
            } catch (Exception ex) {
                // The exception text is appended to the localized message. setDocument is never
                // reached here, so the element keeps its earlier document.
                ElixirJ.userError(I18N.ERD.getString("SVGTab.error-parse") + ex);
            }

        } else {
            m_SVG.setDocument(null);
        }
    }


    private JTextField      m_Location;
    private JTextArea       m_SVGText;
    private SVG             m_SVG;

    public
    SVGTab(
        SVG svg
    ) {
        m_SVG = svg;

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        m_Location = SwingFactory.newTextField("location");
        m_Location.setText(m_SVG.getLocation());

        m_SVGText = new JTextArea();
        Document doc = m_SVG.getDocument();
        // A missing document, or one without a root element, leaves the text area empty.
        if (doc != null && doc.hasRootElement()) {
            XMLOutputter o = new XMLOutputter(Format.getPrettyFormat());
            StringWriter sw = new StringWriter();
            try {
                o.output(doc, sw);
                m_SVGText.setText(sw.toString());
            } catch (Exception ex) {
                // The failure is only logged, not shown to the user, and the text area stays
                // empty.
                m_Log.error("Unable to load SVG Document: " + ex, ex);
            }
        }

        JButton dots = SwingFactory.newDotsButton("dots", this);

        setLayout(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout());
        top.add("West", SwingFactory.newLabel("location-label"));
        top.add("Center", m_Location);
        top.add("East", dots);

        add("North", top);
        add("Center", SwingFactory.newScrollPane("svg-text", m_SVGText));

        I18N.ERD_MAP.injectComponents("SVGTab.", this);
    }

    /**
     * Runs when the dots button is pressed. The modal chooser lists only resources of type "svg".
     * The location field changes only when the user confirms; cancelling leaves the typed location
     * as it was.
     */
    public void
    actionPerformed(
        ActionEvent ev
    ) {
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        RepositoryChooser rc = new RepositoryChooser(
            frame.getFrame(),
            I18N.ERD.getString("SVGTab.choose-resource.title"),
            new TypeFilter("svg")
        );
        rc.setLocationRelativeTo(this);
        frame.showModal(rc);

        if (rc.isOk()) {
            // The "repository:" prefix marks the location as a repository path.
            m_Location.setText("repository:" + rc.getSelection().getPath());
        }
    }

    /**
     * A single static logger serves every instance.
     */
    private static ElxLoggerJ   m_Log = ElxLoggerJ.getLogger(SVGTab.class);
}
