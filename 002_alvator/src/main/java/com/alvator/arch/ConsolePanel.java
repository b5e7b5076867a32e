/*
 * Swing panel that shows one of several log models in a table, chosen from a combo box, with a
 * command line that evaluates JavaScript and a toolbar to save the logs to a file or clear the
 * shown model. A change of selection goes through refreshList, which stores the current table's
 * column layout before the new model is attached and its layout loaded; dispose stores it once
 * more. A saved file starts with a system-info header that ends in an MD5-based Log ID line over
 * the header text, followed by each model's own output, and verifyLogID recomputes that ID from a
 * file to check the header.
 */
package com.alvator.arch;

import com.alvator.arch.log.LogModel;
import com.alvator.i18n.Bundle;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StrBuffer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import nucleus.Elixir;

public class ConsolePanel extends JPanel implements ItemListener, ActionListener {

	public ConsolePanel()
	{
		setLayout(new BorderLayout());

		JPanel panel = new JPanel(new BorderLayout());

		// Column titles are localized once through the ARCH bundle with keys LogModel.<column>,
		// and the same array is handed to every model.
		String[] names = new String[LogModel.COLUMNS.length];
		for (int i = 0; i < names.length; i++)
			names[i] = Bundle.ARCH.getString("LogModel." + LogModel.COLUMNS[i]);
		m_Models = LogModel.getLogModels();
		for (int i = 0; i < m_Models.length; i++)
			m_Models[i].setColumns(names);

		// Add combo box and command line
		m_ComboBox = new JComboBox(new DefaultComboBoxModel(m_Models));
		if (m_ComboBox.getItemCount() > 0)
			m_ComboBox.setSelectedIndex(0);
		// The listener is added after the initial selection, so selecting index 0 does not run
		// refreshList before m_Table exists; the explicit refreshList at the end shows that first
		// model instead.
		m_ComboBox.addItemListener(this);
		panel.add(m_ComboBox, BorderLayout.WEST);
		m_CommandLine = new JTextField();
		// Pressing Enter in the field runs actionPerformed, which evaluates the field's text.
		m_CommandLine.addActionListener(this);
		panel.add(m_CommandLine, BorderLayout.CENTER);
		JToolBar tool = SwingFactory.newToolBar();
		tool.add(new SaveAction());
		tool.add(new ClearAction());
		panel.add(tool, BorderLayout.EAST);
		add(panel, BorderLayout.NORTH);

		// Create table
		m_Table = new ManagedTable("ConsolePanel");
		m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane sPane = new JScrollPane(m_Table);
		add(sPane, BorderLayout.CENTER);

		refreshList();
	}

	/**
	 * Feeds every line before the first one starting with LOG_ID_PREFIX into MD5 with no line
	 * separators, then compares prefix plus hex digest with that line. This mirrors digest(),
	 * which also drops separators, so a header written with line ends still matches. Prints Log ID
	 * Ok on a match and throws RuntimeException on a mismatch or when no such line exists; lines
	 * after the ID are never read.
	 */
	public static void verifyLogID(File file) throws IOException, NoSuchAlgorithmException
	{
		MessageDigest digest = MessageDigest.getInstance("MD5");
		ByteArrayOutputStream fout = new ByteArrayOutputStream();
		OutputStreamWriter out = new OutputStreamWriter(fout);
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith(LOG_ID_PREFIX)) {
					// Closing the writer flushes its buffered characters into fout; without it the
					// digest could miss the tail of the text.
					out.close();
					StrBuffer sb = new StrBuffer();
					sb.append(LOG_ID_PREFIX);
					byte[] bytes = digest.digest(fout.toByteArray());
					for (int i = 0; i < bytes.length; i++)
						sb.append(hex(bytes[i]));
					if (sb.toString().equals(line)) {
						System.out.println("Log ID Ok");
						return;
					}
					throw new RuntimeException("Bad Log ID");
				} else
					out.write(line);
			}
			throw new RuntimeException("No Log ID found");
		} finally {
			in.close();
		}
	}

	public void dispose()
	{
		// The layout is stored only if one was loaded, which refreshList does only when a model is
		// selected.
		if (m_Table.columnsLoaded())
			m_Table.saveColumns();
	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(ItemEvent ie)
	{
		// A change of selection fires a DESELECTED and a SELECTED event; reacting only to SELECTED
		// refreshes once per change.
		if (ie.getStateChange() == ItemEvent.SELECTED)
			refreshList();
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		String script = m_CommandLine.getText();
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		try {
			// The result, whatever its type, goes to the engine's own log at info level; the text
			// stays in the field, and a ScriptException is reported through ElixirJ.error with a
			// localized message.
			Object rc = engine.evaluate("Console", script);
			engine.getLog().info(rc);
		} catch (ScriptException ex) {
			ElixirJ.error(Bundle.ARCH.getString("ConsolePanel.CONSOLE_SCRIPT_ERROR"), ex);
		}
	}

	/**
	 * Writes the header, Log ID included, then each model in array order, which is also combo
	 * order; the writer is closed even if a model throws.
	 */
	public void serialize(File file) throws IOException
	{
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(file));
			out.println(getSystemInfo());
			for (int i = 0; i < m_Models.length; i++)
				m_Models[i].serialize(out);

		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private void refreshList()
	{
		// The outgoing model's column layout is stored before the table switches models.
		if (m_Table.columnsLoaded())
			m_Table.saveColumns();
		int index = m_ComboBox.getSelectedIndex();
		// The index is -1 when the combo is empty; the table then keeps the model it had.
		if (index >= 0) {
			m_Table.setModel(m_Models[index]);
			m_Table.loadColumns();
		}
	}

	/**
	 * Requires the panel to sit inside a JFrame; climbs the parent chain from this panel until it
	 * meets one.
	 */
	JFrame getFrame()
	{
		Component frame = this;
		while (frame instanceof JFrame == false)
			frame = frame.getParent();
		return ((JFrame) frame);
	}

	/**
	 * Builds the header of a saved log: version, time, application title and build, OS and Java
	 * details, some Elixir system properties and directories, and one class path entry per line. A
	 * blank line and then a Log ID computed over everything before it close the header.
	 */
	private String getSystemInfo()
	{
		IApplication app = Elixir.get(IApplication.class);
		StrBuffer sb = new StrBuffer();
		String nl = System.getProperty("line.separator"); //$NON-NLS-1$
		sb.append("Elixir Log ver 1.0" + nl); //$NON-NLS-1$
		sb.append("Time: " + new Date() + nl); //$NON-NLS-1$
		sb.append("Application: " + app.getTitle() + nl); //$NON-NLS-1$
		sb.append("Build: " + app.getBuild() + nl); //$NON-NLS-1$
		sb.append("Operating System: " + System.getProperty("os.name") //$NON-NLS-1$ //$NON-NLS-2$
				+ " arch=" + System.getProperty("os.arch") //$NON-NLS-1$ //$NON-NLS-2$
				+ " version=" + System.getProperty("os.version") + nl); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("Java Version: " + System.getProperty("java.version") + nl); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("Java Vendor: " + System.getProperty("java.vendor") + nl); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("User Home: " + System.getProperty("user.home") + nl); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("User: " + System.getProperty("Elixir.User") + nl); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("Expiry: " + System.getProperty("Elixir.Expiry") + nl); //$NON-NLS-1$ //$NON-NLS-2$
		// ElixirJ
		sb.append("Elixir.Home: " + ElixirJ.getHomeDir().getAbsolutePath() + nl); //$NON-NLS-1$
		sb.append("Elixir.Config: " + ElixirJ.getConfigDir().getAbsolutePath() + nl); //$NON-NLS-1$
		// ClassPath
		sb.append("Java ClassPath" + nl); //$NON-NLS-1$
		// Splits on the platform path separator, so a:b:c on Unix yields three lines.
		String[] paths = System.getProperty("java.class.path").split(File.pathSeparator); //$NON-NLS-1$
		for (int i = 0; i < paths.length; i++)
			sb.append((paths[i] + nl));
		// Digest
		sb.append(nl);
		// The text so far goes to digest blank line included; since digest drops line separators,
		// that blank line adds nothing to the hash.
		sb.append(digest(sb.toString()) + nl);
		return (sb.toString());
	}

	/**
	 * Hashes the lines of source joined without separators and returns LOG_ID_PREFIX plus the hex
	 * of each digest byte. On any exception the result is Log ID Error, which lacks the prefix's
	 * colon, so verifyLogID will not take it for an ID line.
	 */
	private String digest(String source)
	{
		StrBuffer sb = new StrBuffer();
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
			ByteArrayOutputStream fout = new ByteArrayOutputStream();
			OutputStreamWriter out = new OutputStreamWriter(fout);
			BufferedReader in = new BufferedReader(new StringReader(source));
			String line;
			while ((line = in.readLine()) != null)
				out.write(line);
			out.close();
			byte[] bytes = digest.digest(fout.toByteArray());
			sb.append(LOG_ID_PREFIX);
			for (int i = 0; i < bytes.length; i++)
				sb.append(hex(bytes[i]));
		} catch (Exception e) {
			sb.append("Log ID Error"); //$NON-NLS-1$
		}
		return (sb.toString());
	}

	private static String hex(byte b)
	{
		int i = b;
		if (i < 0)
			i += 128;
		return (Integer.toHexString(i));
	}

	/**
	 * After refreshList has run with a selection, its model is one of m_Models, which ClearAction
	 * relies on when it casts.
	 */
	ManagedTable m_Table;
	private JComboBox m_ComboBox;
	private JTextField m_CommandLine;
	private LogModel[] m_Models;
	/**
	 * Shared by digest and verifyLogID; changing it stops logs saved earlier from verifying.
	 */
	private static final String LOG_ID_PREFIX = "Log ID: "; //$NON-NLS-1$
	private static final long serialVersionUID = 1L;

	private class SaveAction extends ArchAction {

		public SaveAction()
		{
			super("Console.Save"); //$NON-NLS-1$
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			try {
				FileSaveDialog dialog = new FileSaveDialog();
				dialog.setFilter("log", Bundle.ARCH.getString("ConsolePanel.FILE_TYPE")); //$NON-NLS-1$ //$NON-NLS-2$
				// Nothing is written unless the user approves the dialog.
				if (dialog.showSaveDialog(ConsolePanel.this) == JFileChooser.APPROVE_OPTION) {
					File file = dialog.getSelectedFile();
					// A name with no dot gets .log appended, e.g. session becomes session.log
					// while session.txt is kept; write failures are reported through
					// ElixirJ.error.
					if (file.getName().indexOf('.') < 0)
						file = new File(file.getAbsolutePath() + ".log"); //$NON-NLS-1$
					serialize(file);
				}
			} catch (IOException e) {
				ElixirJ.error(Bundle.ARCH.getString("ConsolePanel.ERROR_SAVING_CONSOLE"), e); //$NON-NLS-1$
			}
		}

		private static final long serialVersionUID = 1L;
	}

	private class ClearAction extends ArchAction {

		public ClearAction()
		{
			super("Console.Clear"); //$NON-NLS-1$
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent ae)
		{
			((LogModel) m_Table.getModel()).clear();
		}

		private static final long serialVersionUID = 1L;
	}

}
