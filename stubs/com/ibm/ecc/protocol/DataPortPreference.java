// Stands in for the update service client's data port preference.
package com.ibm.ecc.protocol;

/** The transports a download may use, in order of preference. */
public class DataPortPreference
{
   private Transport[] _transport;

   public void setTransport( final Transport[] pTransport )
   {
      _transport = pTransport;
   }
}
