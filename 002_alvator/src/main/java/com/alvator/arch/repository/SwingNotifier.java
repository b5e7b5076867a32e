/*
 * Reports paste progress to the user with a ProgressMonitor and asks whether to overwrite with a
 * Yes/No dialog. setTotalCount must run before message or close, because both use the monitor it
 * creates.
 */
package com.alvator.arch.repository;

import com.alvator.i18n.Bundle;
import com.alvator.repository.INotifier;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * A notifier which gives messages by means of Swing components.
 */
public class SwingNotifier
   implements INotifier {

   public SwingNotifier(Component parent) {
      m_Parent = parent;
   } //SwingNotifier

   public void beep() {
      Toolkit.getDefaultToolkit().beep();
   } //beep

   public void
      setTotalCount(int n) {
      String title = Bundle.ARCH.getString("Paste");
      // The monitor's range runs from 0 to n, so message should pass counts within that range.
      m_ProgressMonitor =
         new ProgressMonitor(m_Parent, title, "", 0, n);
   } //setTotalCount

   public boolean
      message(int n, String msg) {
      // Once the user cancels, later calls skip the monitor and keep returning false, telling the
      // caller to stop.
      if (!m_Cancelled) {
         m_ProgressMonitor.setProgress(n);
         m_ProgressMonitor.setNote(msg);
         m_Cancelled = m_ProgressMonitor.isCanceled();
      } //if
      return !m_Cancelled;
   } //message

   public boolean isOverwriteOk() {
      String title = Bundle.ARCH.getString("Paste");
      String msg =
         Bundle.ARCH.getString("Repository.PasteWillOverwrite");
      // Only Yes counts as consent; No or closing the dialog returns false.
      return
         JOptionPane.showConfirmDialog(m_Parent, msg, title,
                                       JOptionPane.YES_NO_OPTION) ==
         JOptionPane.YES_OPTION;
   } //isOverwriteOk

   public void close() {
      m_ProgressMonitor.close();
   } //close

   private final Component m_Parent;
   private ProgressMonitor m_ProgressMonitor;
   private boolean         m_Cancelled;
} //SwingNotifier
