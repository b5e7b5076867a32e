/*
 * Shows a modal dialog holding a filtered repository tree from which the user picks an object, and
 * reports whether the choice was confirmed. Each constructor stores the filter and calls init,
 * which builds the tree, links its selection changes to checkEnabled and sizes the window. The
 * caller may call setCanSelectFolders and setSelection, then shows the dialog and reads isOk and
 * getSelection afterwards. OK, Cancel and the window's close button all dispose the dialog, and
 * disposing it also disposes the tree.
 */
package com.alvator.arch.repository;

import com.alvator.arch.repository.filter.TypeFilter;
import com.alvator.i18n.Bundle;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nucleus.Elixir;

/**
 * Modal dialog for selection of some number of repository objects in a tree
 * form.
 */
public
class RepositoryChooser
   extends JDialog {
   private static final long serialVersionUID = 1L;

   public RepositoryChooser(Frame frm,
                            String title,
                            FileType type) {
      // A FileType is wrapped in a TypeFilter, so both constructor pairs end up on the same
      // filter-based path.
      this(frm, title, new TypeFilter(type));
   } //RepositoryChooser

   public RepositoryChooser(Frame frm,
                            String title,
                            TreeNodeFilter filter) {
      // The true argument makes the dialog modal over its owner.
      super(frm, true);
      setTitle(title);
      m_FileFilter = filter;
      init();
   } //RepositoryChooser

   public RepositoryChooser(Dialog dlg,
                            String title,
                            FileType type) {
      this(dlg, title, new TypeFilter(type));
   } //RepositoryChooser

   public RepositoryChooser(Dialog dlg,
                            String title,
                            TreeNodeFilter filter) {
      super(dlg, true);
      setTitle(title);
      m_FileFilter = filter;
      init();
   } //RepositoryChooser

   protected void init() {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      Container c = getContentPane();
      c.setLayout(new BorderLayout());

      Repository rep = Elixir.get(Repository.class);
      m_Tree =
         RepositoryTree.apply("RepositoryChooser:"+getTitle(),
                              rep, m_FileFilter);
      m_Tree.addTreeSelectionListener(new CodeBlock(this, "checkEnabled"));
      c.add(new JScrollPane(m_Tree));

      JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
      south.add(m_Ok);
      south.add(SwingFactory.newCancelButton(new CodeBlock(this, "cancel")));

      c.add(south, BorderLayout.SOUTH);
      Bundle.ARCH_MAP.injectComponents("RepositoryChooser.", this);
      pack();
      // Width is raised to at least 250 pixels while the height keeps its packed value: a packed
      // width of 180 becomes 250, and one of 400 stays 400.
      Dimension size = getPreferredSize();
      size.width = Math.max(250, size.width);
      setSize(size);
      // Sets the OK button's starting state from whatever the new tree has selected; with no
      // selection it starts disabled.
      checkEnabled();
   } //init

   public
      void setCanSelectFolders(boolean allowFolders) {
      // Only checkEnabled reads this flag, so it takes effect at the next selection change or
      // setSelection call.
      m_CanSelectFolders = allowFolders;
   } //setCanSelectFolders

   public void setSelection(FileObject fObj) {
      m_Tree.setSelectionJ(fObj);
      checkEnabled();
   } //setSelection

   public FileObject getSelection() {
      return m_Tree.getSelectionJ();
   } //getSelection

   public List<FileObject> getSelections() {
      return m_Tree.getSelectionsJ();
   } //getSelections

   /**
    * m_IsOk is set only here; Cancel and closing the window leave it false.
    */
   public void ok() {
      m_IsOk = true;
      dispose();
   } //ok

   public void cancel() {
      dispose();
   } //cancel

   public boolean isOk() {
      return m_IsOk;
   } //isOk

   public void dispose() {
      // Guards against dispose running before init has created the tree.
      if (m_Tree != null)
         m_Tree.dispose();
      super.dispose();
   } //dispose

   /**
    * With folder selection off, OK needs a data object, so selecting a folder or nothing disables
    * it; with it on, any selected object enables OK.
    */
   public void checkEnabled() {
      FileObject selection = m_Tree.getSelectionJ();
      if (m_CanSelectFolders) {
         m_Ok.setEnabled(selection != null);
      }
      else {
         m_Ok.setEnabled(selection != null && selection.isData());
      }
   } //checkEnabled

   private final TreeNodeFilter m_FileFilter;

   private RepositoryTree m_Tree;
   private boolean m_IsOk;
   private JButton m_Ok;

   private boolean m_CanSelectFolders;
} //RepositoryChooser
