/*
 * Mutable bean holding one measure's name, function name and display pattern; the no-argument form
 * leaves all three null until the setters fill them, which is how the measure dialog fills a fresh
 * holder.
 */
package com.alvator.wizard.cube;

import com.alvator.ensemble.cube.IMeasure;

public class MeasureHolder implements IMeasure
{
   private String m_Name;
   private String m_Function;
   private String m_Pattern;

   public MeasureHolder() {
   }

   public MeasureHolder(String name,String function,String pattern) {
      m_Name = name;
      m_Function = function;
      m_Pattern = pattern;
   }

   public String getName() {
      return m_Name;
   }

   public String getFunction() {
      return m_Function;
   }

   public String getPattern() {
      return m_Pattern;
   }

   public void setName(String name) {
      m_Name = name;
   }

   public void setFunction(String function) {
      m_Function = function;
   }

   public void setPattern(String pattern) {
      m_Pattern = pattern;
   }
}
