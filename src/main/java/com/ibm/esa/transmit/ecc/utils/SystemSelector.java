package com.ibm.esa.transmit.ecc.utils;

import com.ibm.esa.resource.IResource;
import com.ibm.esa.transmit.ecc.internal.Activator;

import java.util.Collection;

import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Selects a system resource registered as an {@link IResource} service under a name.
 */
public class SystemSelector
{
   /**
    * @param pName The name the resource is registered under, in its "name" service property
    * @return The resource, or null when none is registered under that name
    */
   public IResource getSystem( final String pName )
   {
      try
      {
         final Collection<ServiceReference<IResource>> refs =
            Activator.context.getServiceReferences( IResource.class, "(name=" + pName.replaceAll( "[\\\\*()]", "\\\\$0" ) + ")" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
         return refs.isEmpty() ? null : Activator.context.getService( refs.iterator().next() );
      }
      catch( final InvalidSyntaxException e )
      {
         throw new IllegalArgumentException( e );
      }
   }
}
