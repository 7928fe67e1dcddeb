// Stands in for the host agent's policy update failure.
package com.ibm.esa.policy;

/** A failed policy update, with the IDs that were asked for and a code. */
public class PolicyUpdateException extends Exception
{
   private final String[] _updateIds;
   private final int _code;

   public PolicyUpdateException( final String pMessage, final String[] pUpdateIds, final int pCode )
   {
      super( pMessage );
      _updateIds = pUpdateIds;
      _code = pCode;
   }

   public PolicyUpdateException( final Throwable pCause, final String[] pUpdateIds, final int pCode )
   {
      super( pCause );
      _updateIds = pUpdateIds;
      _code = pCode;
   }

   public String[] getUpdateIds()
   {
      return _updateIds;
   }

   public int getCode()
   {
      return _code;
   }

   static final long serialVersionUID = 10000L;
}
