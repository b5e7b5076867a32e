package com.alvator.chart2;

/**
 * A chart cannot be built from its definition and data.
 */
public class ChartException extends Exception {
   public ChartException(String message) {
      super(message);
   }

   public ChartException(String message, Throwable cause) {
      super(message, cause);
   }
}
