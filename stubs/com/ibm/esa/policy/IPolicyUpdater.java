// Stands in for the host agent's policy updater service type.
package com.ibm.esa.policy;

import java.io.File;

/** Fetches policy updates on the host's behalf. */
public interface IPolicyUpdater
{
   /** Downloads all policy updates into the folder and returns their IDs. */
   String[] updateAllPolicies( File pFile ) throws PolicyUpdateException;

   /** Withdraws the service. */
   void close();
}
