// Stands in for the update service client's failure.
package com.ibm.ecc.common;

/** A failed exchange with the update service. */
public class ECCException extends Exception
{
   public ECCException( final Throwable pCause )
   {
      super( pCause );
   }

   static final long serialVersionUID = 10000L;
}
