// Stands in for the update service client's package filter.
package com.ibm.ecc.protocol.updateorder.filter;

/** Holds the comparison a package must pass. */
public class Filter
{
   private AttributeComparison _expression;

   public AttributeComparison getExpression()
   {
      return _expression;
   }

   public void setExpression( final AttributeComparison pExpression )
   {
      _expression = pExpression;
   }
}
