// Stands in for the host agent's product version.
package com.ibm.esa.utils;

/** The product version, from the system property product.version. */
public class Version
{
   private final String _version;

   private Version( final String pVersion )
   {
      _version = pVersion;
   }

   /** The product version, or null when it is not set. */
   public static Version productVersion()
   {
      final String version = System.getProperty( "product.version" ); //$NON-NLS-1$
      return version == null ? null : new Version( version );
   }

   public String toString()
   {
      return _version;
   }
}
