/*
 * Holds the settings of a Gantt chart: one look object and five control-source bindings, for the
 * task name, start, end, percent and group. Each getter returns what its setter stored, and every
 * field stays null until set, since this class gives no defaults and has no copy method.
 */
package com.alvator.chart2.model;

import com.alvator.report2.raw.model.ControlSource;

/**
 * A Gantt chart of tasks with start and end dates.
 */
public class GanttTaskType extends ChartType {
   private GanttTaskUi m_GanttTaskUi;
   private ControlSource m_Task;
   private ControlSource m_Start;
   private ControlSource m_End;
   /**
    * Its own binding, kept apart from the start and end bindings; nothing here ties the three
    * together.
    */
   private ControlSource m_Percent;
   private ControlSource m_Group;

   public GanttTaskUi getGanttTaskUi() {
      return m_GanttTaskUi;
   }

   public void setGanttTaskUi(GanttTaskUi value) {
      m_GanttTaskUi = value;
   }

   public ControlSource getTask() {
      return m_Task;
   }

   public void setTask(ControlSource value) {
      m_Task = value;
   }

   public ControlSource getStart() {
      return m_Start;
   }

   public void setStart(ControlSource value) {
      m_Start = value;
   }

   public ControlSource getEnd() {
      return m_End;
   }

   public void setEnd(ControlSource value) {
      m_End = value;
   }

   public ControlSource getPercent() {
      return m_Percent;
   }

   public void setPercent(ControlSource value) {
      m_Percent = value;
   }

   public ControlSource getGroup() {
      return m_Group;
   }

   public void setGroup(ControlSource value) {
      m_Group = value;
   }
}
