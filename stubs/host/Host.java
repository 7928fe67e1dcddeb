// Stands in for the host agent: loads the bundle, runs its workflow task and calls the policy updater, and no more.
package host;

import com.ibm.esa.policy.IPolicyUpdater;
import com.ibm.esa.policy.PolicyUpdateException;
import com.ibm.esa.resource.IResource;
import com.ibm.esa.workflow.ICaseContext;
import com.ibm.esa.workflow.ITask;
import com.ibm.esa.workflow.ITrigger;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ServiceLoader;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts the framework and the bundle, runs the bundle's register task and downloads the policy updates into the
 * folder given as the first argument.
 */
public class Host
{
   /** Where the bundle is installed from */
   public static final String LOCATION = "reference:" + new File( "target/classes" ).toURI(); //$NON-NLS-1$ //$NON-NLS-2$

   public static void main( final String[] pArgs ) throws Exception
   {
      final Framework framework = start();
      final IPolicyUpdater updater = runTask( framework );
      try
      {
         for( final String id : updater.updateAllPolicies( new File( pArgs[ 0 ] ) ) )
         {
            System.out.println( id );
         }
      }
      catch( final PolicyUpdateException e )
      {
         System.out.println( "Failed with code " + e.getCode() + ": " + e.getMessage() ); //$NON-NLS-1$ //$NON-NLS-2$
      }
      updater.close();
      framework.stop();
      framework.waitForStop( 0 );
   }

   /** Starts the framework, registers this machine as the PrimarySystem resource, then installs and starts the bundle. */
   public static Framework start() throws Exception
   {
      final Map<String, String> config = new HashMap<String, String>();
      config.put( Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA,
                  "com.ibm.esa.logging,com.ibm.esa.policy,com.ibm.esa.resource,com.ibm.esa.utils,com.ibm.esa.workflow" ); //$NON-NLS-1$
      config.put( Constants.FRAMEWORK_STORAGE, Files.createTempDirectory( "osgi" ).toString() ); //$NON-NLS-1$
      final Framework framework = ServiceLoader.load( FrameworkFactory.class ).iterator().next().newFramework( config );
      framework.start();

      final BundleContext context = framework.getBundleContext();
      final String hostName = InetAddress.getLocalHost().getHostName();
      final IResource system = pName -> "name".equals( pName ) ? hostName //$NON-NLS-1$
         : "version".equals( pName ) ? System.getProperty( "os.version" ) : null; //$NON-NLS-1$ //$NON-NLS-2$
      final Hashtable<String, String> props = new Hashtable<String, String>();
      props.put( "name", "PrimarySystem" ); //$NON-NLS-1$ //$NON-NLS-2$
      context.registerService( IResource.class, system, props );

      context.installBundle( LOCATION ).start();
      return framework;
   }

   /** Runs the bundle's register task as a workflow engine would and returns the updater it registered. */
   public static IPolicyUpdater runTask( final Framework pFramework ) throws Exception
   {
      final BundleContext context = pFramework.getBundleContext();
      final Object task = context.getBundle( LOCATION )
         .loadClass( "com.ibm.esa.transmit.ecc.update.policy.PolicyUpdaterRegisterTask" ) //$NON-NLS-1$
         .getDeclaredConstructor().newInstance();
      final ICaseContext caseContext = new ICaseContext()
      {
      };
      if( ( (ITrigger) task ).trigger( caseContext ) )
      {
         ( (ITask) task ).apply( caseContext );
      }
      return context.getService( context.getServiceReference( IPolicyUpdater.class ) );
   }
}
