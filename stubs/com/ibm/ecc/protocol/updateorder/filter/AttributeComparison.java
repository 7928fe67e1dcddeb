// Stands in for the update service client's attribute comparison.
package com.ibm.ecc.protocol.updateorder.filter;

/** Compares a package attribute with a value. */
public class AttributeComparison
{
   private String _name;
   private String _value;
   private StringCompareOp _compareOp;

   public String getName()
   {
      return _name;
   }

   public void setName( final String pName )
   {
      _name = pName;
   }

   public String getValue()
   {
      return _value;
   }

   public void setValue( final String pValue )
   {
      _value = pValue;
   }

   public void setCompareOp( final StringCompareOp pCompareOp )
   {
      _compareOp = pCompareOp;
   }
}
