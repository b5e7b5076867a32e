/*
 * Opens the schema filter dialog for the frame. Creating the dialog also displays it, and the call
 * returns once that modal dialog is closed.
 */
package com.alvator.qb.ui.action;

import com.alvator.qb.QBAction;
import com.alvator.qb.ui.QBFrame;
import com.alvator.qb.ui.SchemaFilterDialog;

import java.awt.event.ActionEvent;

public class ShowSchemaFilterDialog extends QBAction
{
   public ShowSchemaFilterDialog(QBFrame  frame)
   {
      super("QB.ShowSchemaFilterDialog");
      m_Frame = frame;
   }

   public void actionPerformed(ActionEvent  e)
   {
      SchemaFilterDialog  sfd = new SchemaFilterDialog(m_Frame);
   }

   private QBFrame  m_Frame;
}
