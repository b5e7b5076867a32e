package com.alvator.ensemble.cube;

/**
 * A measure of a cube: its name, the function that sums up its column and the format pattern of
 * its results.
 */
public interface IMeasure {
   String getName();

   void setName(String name);

   String getFunction();

   void setFunction(String function);

   String getPattern();

   void setPattern(String pattern);
}
