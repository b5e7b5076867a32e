/*
 * Opens the link builder for the frame, or reports a user error when the model has fewer than two
 * tables to link.
 */
package com.alvator.qb.ui.action;

import com.alvator.arch.IErrorHandler;
import com.alvator.qb.I18N;
import com.alvator.qb.QBAction;
import com.alvator.qb.ui.QBFrame;
import com.alvator.qb.ui.QBLinkBuilder;

import java.awt.event.ActionEvent;

import nucleus.Elixir;

public class AddLinkDialog extends QBAction
{
   public AddLinkDialog(QBFrame  frame)
   {
      super("QB.Add-Relationship");
      m_Frame = frame;
   }

   public void actionPerformed(ActionEvent event)
   {
      // A link needs two tables, so a model with one table shows the error instead of the builder.
      if (m_Frame.getModel().getTableCount() < 2) {
         IErrorHandler  eh = Elixir.get(IErrorHandler.class);

         eh.userError(I18N.QueryBuilder().getString("QB.Add-Relationship.ERROR"));
      }
      else {
         QBLinkBuilder  qlb = new QBLinkBuilder(m_Frame);
         qlb.setVisible(true);
      }
   }

   private QBFrame  m_Frame;
}
