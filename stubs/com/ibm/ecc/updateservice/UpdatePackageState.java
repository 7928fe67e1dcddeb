// Stands in for the update service client's package states.
package com.ibm.ecc.updateservice;

/** The state of an ordered package. */
public enum UpdatePackageState
{
   available, error;

   public String getValue()
   {
      return name();
   }
}
