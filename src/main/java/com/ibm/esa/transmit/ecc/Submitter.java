package com.ibm.esa.transmit.ecc;

import com.ibm.ecc.protocol.Identity;
import com.ibm.esa.resource.IResource;

/**
 * Builds the submitter {@link Identity} of an update order from a system resource.
 */
public class Submitter
{
   /**
    * @param pResource The submitting system, or null
    * @return An identity with the resource's name and version, empty when the resource is null
    */
   public static Identity getSubmitter( final IResource pResource )
   {
      final Identity submitter = new Identity();
      // A null resource gives an identity with name and version left unset instead of failing.
      if( pResource != null )
      {
         submitter.setName( pResource.getProperty( "name" ) ); //$NON-NLS-1$
         submitter.setVersion( pResource.getProperty( "version" ) ); //$NON-NLS-1$
      }
      return submitter;
   }
}
