// Stands in for the host agent's check of its hosting program.
package com.ibm.esa.utils;

/** Tells whether the agent runs inside a hosting manager, from the system property in.director. */
public class DirectorHelper
{
   public static boolean isInDirector()
   {
      return Boolean.getBoolean( "in.director" ); //$NON-NLS-1$
   }
}
