// Stands in for the update service client's delivery preference.
package com.ibm.ecc.protocol.updateorder;

import com.ibm.ecc.protocol.DataPortPreference;

/** How ordered updates are delivered. */
public class DeliveryPreference
{
   private DataPortPreference _dataPortPreference;

   public void setDataPortPreference( final DataPortPreference pDataPortPreference )
   {
      _dataPortPreference = pDataPortPreference;
   }
}
