// Stands in for the update service client's package types.
package com.ibm.ecc.updateservice;

/** The kind of an update package. */
public enum UpdatePackageType
{
   data;

   public String getValue()
   {
      return name();
   }
}
