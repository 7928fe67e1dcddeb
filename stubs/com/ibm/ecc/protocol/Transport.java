// Stands in for the update service client's transports.
package com.ibm.ecc.protocol;

/** A way to carry a download. */
public enum Transport
{
   DDP, HTTP
}
