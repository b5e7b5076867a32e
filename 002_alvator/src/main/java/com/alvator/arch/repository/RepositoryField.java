package com.alvator.arch.repository;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.filter.MultiTypeFilter;
import com.alvator.arch.repository.filter.TypeFilter;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.SwingFactory;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import nucleus.Elixir;

/**
 * <code>RepositoryField</code> is a panel which displays a field in which a URL
 * to a FileObject may be placed or the chooser button is clicked to bring up a
 * {@link com.alvator.arch.repository.RepositoryChooser} to select it from
 * the repository. The selected URL is put into the field.
 */
public
class RepositoryField extends JPanel
   implements ActionListener {
   /**
    * Text field plus a chooser button. The field holds "repository:" URLs but accepts any typed
    * text.
    */
   public RepositoryField(String title, FileType filt) {
      this(title, new TypeFilter(filt));
   } //RepositoryField

   public RepositoryField(String title, FileType[] filts) {
      this(title, MultiTypeFilter.forFileTypesJ(filts));
   } //RepositoryField

   public RepositoryField(String title, TreeNodeFilter filt) {
      m_Title  = title;
      m_Filter = filt;

      m_Field = new JTextField();
      // The dots button uses this panel as its listener, so clicking it runs actionPerformed.
      m_Dots  = SwingFactory.newDotsButton(this);

      setLayout(new BorderLayout());
      add(m_Field, BorderLayout.CENTER);
      add(m_Dots, BorderLayout.EAST);
   } //RepositoryField

   public RepositoryField(String title, FileType type, String url) {
      this(title, type);
      setURL(url);
   } //RepositoryField

   public RepositoryField(String title, FileType[] filt, String url) {
      this(title, filt);
      setURL(url);
   } //RepositoryField

   public void actionPerformed(ActionEvent evt) {
      ElixirFrame    frm = Elixir.get(ElixirFrame.class);
      RepositoryChooser chooser =
         new RepositoryChooser(frm.getFrame(), m_Title, m_Filter);
      String url = m_Field.getText();

      Repository rep = Elixir.get(Repository.class);
      // Only text with the "repository:" prefix preselects an object. 11 is the length of that
      // prefix, so "repository:/a/b" gives "/a/b".
      if (url.startsWith("repository:")) {
         String path = url.substring(11);
         FileObject fObj = rep.getFileJ(path);
         // An unknown path leaves the chooser with no preselection.
         if (fObj != null)
            chooser.setSelection(fObj);
      } //if

      chooser.setLocationRelativeTo(this);
      frm.showModal(chooser);
      // On cancel the field keeps its current text.
      if (chooser.isOk()) {
         // Not null, because the chooser enables OK only when something is selected.
         String path = chooser.getSelection().getPathString();
         // Written back in the same "repository:" form that the Copy action puts on the clipboard.
         setURL("repository:" + path);
      } //if
   } //actionPerformed

   /**
    * Exposed so callers can listen to edits typed directly into the field.
    */
   public Document getDocument() {
      return m_Field.getDocument();
   } //getDocument

   /**
    * Sets the URL of the field to the given String.
    */
   public void setURL(String url) {
      m_Field.setText(url);
   } //setURL

   /**
    * Returns the URL String from the field.
    */
   public String getURL() {
      return m_Field.getText();
   } //getURL

   private String m_Title;
   private TreeNodeFilter m_Filter;

   private JTextField m_Field;

   private JButton m_Dots;
} //RepositoryField
