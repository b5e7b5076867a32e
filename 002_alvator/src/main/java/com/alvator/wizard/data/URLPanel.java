/*
 * Edits a URL and its URL type for a control and returns them as a URL control source. The type
 * combo is built from the given type ids, with labels from I18N.ERD. The dots button opens a
 * repository chooser, and the chosen file is written into the URL field with a repository: prefix.
 */
package com.alvator.wizard.data;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.repository.filter.AllowAllFilter;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nucleus.Elixir;

public class URLPanel extends JPanel implements IDataPanel
{
	private ArchLayout m_Layout;
	private JTextField m_URL; private I18NComboBox m_URLType;

	public URLPanel(ControlSource ctlsrc, String[] URLTypes)
	{
		super();

		m_Layout = new ArchLayout();
		setLayout(m_Layout); setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		add(m_URL = SwingFactory.newTextField("url"));
		m_URL.setText(ctlsrc.getURL());
		add(SwingFactory.newLabel("url-label"));
		add(SwingFactory.newDotsButton("dots", new CodeBlock(this, "dots")));
		add(SwingFactory.newLabel("type-label"));
		// The stored type id is selected. If it is not among the given ids, the first type is
		// used.
		add(m_URLType = SwingFactory.newI18NComboBox("type", I18NComboBox.buildNames(URLTypes, I18N.ERD, URLTypes)));
		m_URLType.setSelectedId(ctlsrc.getURLType());
		if (m_URLType.getSelectedIndex() < 0)
		{
			m_URLType.setSelectedIndex(0);
		}

		m_Layout.stickLeft("url-label");
		m_Layout.vCenter("url-label", "url");
		m_Layout.stickTop("url");
		// The URL field starts to the right of both labels, and the type combo is aligned below
		// it, so both inputs share a left edge.
		m_Layout.putRight("url", "url-label,type-label", 10);
		m_Layout.putLeft("url", "dots");
		m_Layout.stickTop("dots");
		m_Layout.stickRight("dots");
		m_Layout.setHeight("dots", "url");

		m_Layout.stickLeft("type-label");
		m_Layout.vCenter("type-label", "type");
		m_Layout.alignBelow("type", "url");

		I18N.ERD_MAP.injectComponents("URLPanel.", this);
	}

	public ControlSource getControlSource()
	{
		ControlSource ret = new ControlSource();

		ret.setType("URL");

		ret.setURL(m_URL.getText());

		ret.setURLType(m_URLType.getSelectedId());

		return ret;
	}

	/**
	 * Opens the repository chooser over the main frame, preselecting the file the current URL
	 * points at.
	 */
	public void dots()
	{
		ElixirFrame ef = Elixir.get(ElixirFrame.class);
		RepositoryChooser rc = new RepositoryChooser(ef.getFrame(), I18N.ERD.getString("UI.repository"), AllowAllFilter.all());
		String text = m_URL.getText();

		// Only repository: URLs are looked up, with the prefix cut off, so
		// repository:/reports/a.rpt looks up /reports/a.rpt. An unknown path leaves no
		// preselection.
		if (text.startsWith("repository:"))
		{
			text = text.substring("repository:".length());
			Repository repos = Elixir.get(Repository.class);
			FileObject fileJ = repos.getFileJ(text);
			if (fileJ != null)
			{
				rc.setSelection(fileJ);
			}
		}
		rc.setLocationRelativeTo(ef.getFrame());
		ef.showModal(rc);

		// Cancelling keeps the URL. On OK, it is replaced with repository: plus the chosen path.
		if (rc.isOk())
		{
			m_URL.setText("repository:" + rc.getSelection().getPath());
		}
	}
}
