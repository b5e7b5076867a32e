/*
 * Single-page wizard that renames a folder FileObject, built like the file rename wizard: one
 * prefilled name field, live validation through a FieldWatcher, and a rename on finish unless the
 * trimmed name is unchanged. Validation differs in how it detects a clash. siblingExists looks
 * among the parent's children, or, for an object without a parent, among the repository's file
 * systems obtained from Elixir.
 */
package com.alvator.arch.wizard;

import com.alvator.arch.ElixirJ;
import com.alvator.i18n.Bundle;
import com.alvator.icons.ArchIcons;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nucleus.Elixir;

public class RenameFolderWizard extends Wizard  {

	static final Icon FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM;

	private final MainPage	m_MainPage;

	/**
	 * Wiring the page through setWizard has to happen here, since m_Name only exists afterwards
	 * and both validation and finish read it.
	 */
	public RenameFolderWizard(final FileObject object) {
		super (Bundle.ARCH.getString("RenameFolderWizard.title"));

		m_MainPage	= new MainPage (object);

		m_MainPage.setWizard(this);

		m_Pages.add (m_MainPage);
	}

	@Override
	public boolean canFinish() {
		return m_MainPage.isPageComplete();
	}

	@Override
	public boolean performFinish() {
		super.performFinish();
		return m_MainPage.performFinish();
	}



	private static class MainPage extends WizardPage {

		private final FileObject 	m_Parent;
		private final FileObject 	m_FileObject;

		private JTextField			m_Name;

		public MainPage (final FileObject object) {
			super ("Main", null);

			m_FileObject = object;
			// May be null for a top-level folder; siblingExists handles that case instead of
			// dereferencing it.
			m_Parent	= m_FileObject.getParent();

			Bundle.ARCH_MAP.injectObject(null, this, "RenameFolderWizard");

			setIcon(FILE_SYSTEM_ICON);
		}

		@Override
		public boolean canFlipToNextPage() {
			return false;
		}

		public boolean performFinish() {

			final String name = m_Name.getText().trim();
			if (m_FileObject.getName().equals(name)) return true;

			try {
				m_FileObject.rename(name);
				return true;
			}
			catch (final IOException error) {
				// The IOException from rename is reported through ElixirJ.error and turned into a
				// false result rather than propagated.
				ElixirJ.error(Bundle.ARCH.getString("AddFolderWizard.CANT_CREATE"), error);
				return false;
			}
		}

		@Override
		public IWizardPage getNextPage() {
			return null;
		}

		/**
		 * Example: renaming "docs" in a parent that also holds "img". Typing "img" gives
		 * FOLDER_EXISTS, "docs" is always valid because it is the current name, and "Docs" is
		 * valid only if siblingExists finds no entry by that exact string.
		 */
		@Override
		public boolean isPageComplete() {

			boolean valid = false;
			final String name = m_Name.getText().trim();

			if (name.length() == 0) {
				setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
			}
			else
				if (name.equals(m_FileObject.getName())
				||	!siblingExists(name)) {
					setError(null);
					valid = true;
				}
				else {
					setError(Bundle.ARCH.getString("Wizard.FOLDER_EXISTS"));
				}
			final IWizardContainer container = m_Wizard.getContainer();

			if (container != null) {
				container.updateMessage();
			}
			return valid;
		}

		@Override
		public void setWizard(final IWizard wizard) {
			super.setWizard(wizard);

			m_Component.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
			m_Component.setLayout(new BorderLayout());

			final JPanel panel = new JPanel (new BorderLayout());

			final JLabel label = SwingFactory.newLabel("name-label");
			label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			panel.add(label, BorderLayout.WEST);

			m_Name = SwingFactory.newTextField("name");
			m_Name.setText(m_FileObject.getName());
			// Attached after setText, so the initial name does not trigger a validation round.
			m_Name.getDocument().addDocumentListener(new FieldWatcher (m_Wizard));
			panel.add(m_Name, BorderLayout.CENTER);

			m_Component.add(panel, BorderLayout.NORTH);

			Bundle.ARCH_MAP.injectComponents("Wizard.", m_Component);
		}

		// a top-level folder has no parent, so its siblings are the repository's file systems
		private boolean siblingExists(final String name) {

			if (m_Parent != null) {
				return m_Parent.getChild(name).isDefined();
			}
			// The Repository is resolved through Elixir on each call, and only in the parentless
			// case.
			return Elixir.get(Repository.class).getFileSystem(name).isDefined();
		}
	}
}
