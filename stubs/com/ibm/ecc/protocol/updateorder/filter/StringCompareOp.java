// Stands in for the update service client's string comparisons.
package com.ibm.ecc.protocol.updateorder.filter;

/** How an attribute is compared with a value. */
public enum StringCompareOp
{
   equal
}
