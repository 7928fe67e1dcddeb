package com.ibm.esa.transmit.ecc.internal;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Keeps the bundle's context while the bundle is started, for the parts that register or look up services.
 */
public class Activator implements BundleActivator
{
   /** The context of the started bundle, null while it is stopped */
   public static BundleContext context;

   public void start( final BundleContext pContext )
   {
      context = pContext;
   }

   public void stop( final BundleContext pContext )
   {
      // Cleared on stop, so a lookup through context after stopping fails with
      // NullPointerException.
      context = null;
   }
}
