/*
 * Removes one fixed link, chosen when the action is created, from the frame's model; the action
 * has no enabled-state logic of its own.
 */
package com.alvator.qb.ui.action;

import com.alvator.qb.QBAction;
import com.alvator.qb.model.QBLink;
import com.alvator.qb.ui.QBFrame;

import java.awt.event.ActionEvent;

public class DeleteLink extends QBAction
{
   public DeleteLink(QBFrame  frame, QBLink  link )
   {
      super("QB.Delete");
      m_Frame = frame;
      m_Link  = link;
   }

   public void actionPerformed(ActionEvent  e)
   {
      m_Frame.getModel().removeLink(m_Link);
   }

   private QBFrame  m_Frame;
   private QBLink   m_Link;
}
