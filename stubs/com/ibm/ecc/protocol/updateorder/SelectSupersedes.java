// Stands in for the update service client's choice among superseding updates.
package com.ibm.ecc.protocol.updateorder;

/** Which superseding updates an order returns. */
public enum SelectSupersedes
{
   lastSupersedingOnly
}
