package com.alvator.limn;

/**
 * A rotation about the x, y and z axes, in radians, as used for the camera of a 3-D chart.
 */
public class Angle3d {
   public double x;
   public double y;
   public double z;

   public Angle3d(double x, double y, double z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   public Angle3d makeClone() {
      return new Angle3d(x, y, z);
   }

   @Override
   public String toString() {
      return "Angle3d(" + x + ", " + y + ", " + z + ")";
   }
}
