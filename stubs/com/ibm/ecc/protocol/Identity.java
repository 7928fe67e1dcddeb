// Stands in for the update service client's identity of a product or submitter.
package com.ibm.ecc.protocol;

/** A name, product and version. */
public class Identity
{
   private String _name;
   private String _product;
   private String _version;

   public void setName( final String pName )
   {
      _name = pName;
   }

   public String getProduct()
   {
      return _product;
   }

   public void setProduct( final String pProduct )
   {
      _product = pProduct;
   }

   public void setVersion( final String pVersion )
   {
      _version = pVersion;
   }
}
