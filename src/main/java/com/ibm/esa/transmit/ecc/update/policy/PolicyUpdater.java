package com.ibm.esa.transmit.ecc.update.policy;

import com.ibm.ecc.common.ECCException;
import com.ibm.ecc.protocol.DataPortPreference;
import com.ibm.ecc.protocol.Identity;
import com.ibm.ecc.protocol.Transport;
import com.ibm.ecc.protocol.updateorder.DeliveryPreference;
import com.ibm.ecc.protocol.updateorder.SelectSupersedes;
import com.ibm.ecc.protocol.updateorder.filter.AttributeComparison;
import com.ibm.ecc.protocol.updateorder.filter.Filter;
import com.ibm.ecc.protocol.updateorder.filter.StringCompareOp;
import com.ibm.ecc.updateservice.UpdateOrderContext;
import com.ibm.ecc.updateservice.UpdatePackage;
import com.ibm.ecc.updateservice.UpdatePackageState;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.policy.IPolicyUpdater;
import com.ibm.esa.policy.PolicyUpdateException;
import com.ibm.esa.resource.IResource;
import com.ibm.esa.transmit.ecc.Submitter;
import com.ibm.esa.transmit.ecc.utils.SystemSelector;
import com.ibm.esa.utils.DirectorHelper;
import com.ibm.esa.utils.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * This class issues a request to ECC to get the policy update packages and downloads them. The updates are obtained by
 * calling {@link #updateAllPolicies}, which returns the IDs of the downloaded updates.
 * <p/>
 * The instance registers itself as an {@link IPolicyUpdater} service on construction and unregisters itself on
 * {@link #close()}.
 */
public class PolicyUpdater implements IPolicyUpdater
{
   static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2011.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

   public static final String BUNDLE_NAME = "com.ibm.esa.transmit.internal.messages";

   //
   // Defined constants
   //

   /** The product updates are ordered for */
   public static final String FIX_PRODUCT = "ibm/Other software";

   /** All available policy updates */
   private static final String[] ALL_POLICIES =
   {
      "all"
   };

   //
   // Private data
   //

   private boolean _alive = true;
   private ServiceRegistration _registration;
   /**
    * Message template for NLS.bind with eight positional arguments {0} to {7}; the argument array
    * built in updateAllPolicies must keep this order.
    */
   private final String PKG_INFO = "[{0}] Available policy, description={1}, url={2}, state={3}, type={4}, updid={5}, enabled={6}, size={7}";

   // logging support
   private static Log logger = LogFactory.getLog( PolicyUpdater.class );

   //
   // Constructor(s)
   //

   /**
    * Create and register this object as an IPolicyUpdater in the supplied environment.
    * 
    * @param pContext The bundle context
    */
   public PolicyUpdater( final BundleContext pContext )
   {
      final Hashtable<String, String> props = new Hashtable<String, String>( 2 );
      props.put( "service.vendor", "IBM" ); //$NON-NLS-1$ //$NON-NLS-2$
      props.put( "service.description", //$NON-NLS-1$ 
                       Messages.policy_updater_service_description );
      // Registered under the interface name, so consumers look it up as IPolicyUpdater; the
      // registration is kept so close can undo it.
      _registration = pContext.registerService( IPolicyUpdater.class.getName(),
                                                this,
                                                props );
   }

   //
   // Public Methods
   //

   public synchronized void close()
   {
      // Marks the instance dead before unregistering, so checkAlive rejects later use.
      _alive = false;

      // Nulling the registration after unregistering makes a second close a no-op instead of
      // unregistering twice.
      if( _registration != null )
      {
         _registration.unregister();
         _registration = null;
      }
   }

   /**
    * Requests an update from ECC and downloads the updates to the supplied {@link File} (assumed to be a directory). If an error is encountered during this activity a
    * {@link PolicyUpdateException} is thrown. Otherwise, the IDs of all of the downloaded updates are returned.
    */
   public String[] updateAllPolicies( File pFile ) throws PolicyUpdateException
   {
      checkAlive();
      if( logger.isDebugEnabled() )
      {
         logger.debug( "Updating policies to " + pFile );
      }
      UpdateOrderContext uoc = null;
      ArrayList<String> updateIdList = new ArrayList<String>();

      try
      {
         // Create an UpdateOrderContext object for the update order
         uoc = new UpdateOrderContext();

         // Request all ESA policy update packages.
         // An array - Update IDs to match for duplicate or superseding updates.
         uoc.setUpdateIds( ALL_POLICIES );

         uoc.setIncludeData( true ); // Includes the data for small packages in
         // the response
         uoc.setIncludeMetaData( true ); // Includes the rich metadata of duplicate
         // or superseding packages in the
         // response

         // Set up to include superseded packages.
         uoc.setIncludeSupersedes( true );
         // With superseding packages included, only the newest superseding one is returned rather
         // than the whole chain.
         uoc.setSelectSupersedes( SelectSupersedes.lastSupersedingOnly );

         // Create an Identity object for the update order
         final Identity subject = new Identity();
         subject.setProduct( FIX_PRODUCT );

         final Version version = Version.productVersion();
         // With no product version, the request goes out with no version on the subject.
         if( version != null )
         {
            if( logger.isInfoEnabled() )
            {
               logger.info( "Issuing request for version: " + version ); //$NON-NLS-1$
            }
            subject.setVersion( version.toString() );
         }

         uoc.setSubject( subject );

         // Specify the download location and the Filter object for the update order
         uoc.setDownloadPathname( pFile );

         final AttributeComparison attributeComparison = new AttributeComparison();
         attributeComparison.setName( "affectedArea" ); // The update package
         // attribute to match
         attributeComparison.setValue( "ESA Dynamic Policy" ); // The value of the
         // attribute for
         // a ECC update
         // package
         // supporting the
         // ESA Dynamic
         // Policy
         attributeComparison.setCompareOp( StringCompareOp.equal );
         // One inclusion filter keeps only packages whose affectedArea equals "ESA Dynamic
         // Policy".
         final Filter[] filters =
         {
            new Filter()
         };
         filters[ 0 ].setExpression( attributeComparison );
         uoc.setInclusionFilters( filters );

         // Specify the DeliveryPreference object for the update order
         // @formatter:off
         final Transport[] tps =
         {
            Transport.DDP, Transport.HTTP
         };
         // @formatter:on

         final DataPortPreference dpp = new DataPortPreference();
         dpp.setTransport( tps );
         final DeliveryPreference deliveryPreference = new DeliveryPreference();
         deliveryPreference.setDataPortPreference( dpp );
         final DeliveryPreference[] dpArray =
         {
            deliveryPreference
         };
         uoc.setDeliveryPreference( dpArray );

         // Specify the Submitter object for the update order
         uoc.setSubmitter( getSubmitter() );

         // Send the update order
         if( logger.isDebugEnabled() )
         {
            logger.debug( "Ordering updates from ecc..." ); //$NON-NLS-1$
         }
         uoc.orderUpdates();
         int i;

         // Get and accept update order responses from ECC
         final UpdatePackage[] packages = uoc.getUpdatePackages();
         String uid;
         UpdatePackage pkg;
         UpdatePackageState state;
         if( packages != null && packages.length > 0 )
         {
            for( i = 0; i < packages.length; i++ )
            {
               pkg = packages[ i ];
               // Every package except one in the error state is recorded and enabled for download;
               // if every package is in error, the empty list triggers the "No update packages
               // ordered" exception.
               state = pkg.getState();
               if( !state.equals( UpdatePackageState.error ) )
               {
                  uid = pkg.getUpdateId();
                  updateIdList.add( uid );

                  // Only packages marked download-enabled are fetched by the later downloadUpdates
                  // call, so this must run before that call.
                  pkg.setDownloadEnabled( true );
                  if( logger.isDebugEnabled() ) {
                      // The first argument fills {0}; uid appears again at {5}.
                      final Object[] args =
                          { uid, pkg.getDescription(), pkg.getDownloadURL(), state.getValue(), pkg.getType().getValue(), uid, new Boolean(
                              pkg.isDownloadEnabled() ), new Long( pkg.getSize() ) };
                      logger.debug(NLS.bind( PKG_INFO, args) ); //$NON-NLS-1$
                  }
               }
               else
               { // error in ECC packaging
                  logger.warn( "UpdatePackage " + pkg.getUpdateId() + " " + pkg.getDescription() + " Error:" + pkg.getException() ); //$NON-NLS-1$
               }
            }

            // Packages came back but all were errors, so nothing is downloaded and the failure
            // carries the requested IDs with code 0.
            if( updateIdList.size() == 0 )
            {
               throw new PolicyUpdateException( "No update packages ordered", getUpdateIDs( uoc ), 0 ); //$NON-NLS-1$
            }
            
            // Creating destination directory for policies
            pFile.mkdirs();

            // This request to ECC downloads all the updates
            // that were previously ordered
            if( logger.isInfoEnabled() )
            {
               logger.info( "Downloading policy updates ..." ); //$NON-NLS-1$
            }
            uoc.downloadUpdates();
            return updateIdList.toArray( new String[ updateIdList.size() ] );
         }
         // Reached when ECC returned null or an empty array; reported with code 0, as for
         // all-error packages.
         throw new PolicyUpdateException( "No update packages found", getUpdateIDs( uoc ), 0 ); //$NON-NLS-1$
      }
      catch( final PolicyUpdateException pue )
      {
         if( logger.isWarnEnabled() )
         {
            logger.warn( "Problem updating policies: " + pue.toString(), pue ); //$NON-NLS-1$
         }
         // Rethrown unchanged so the code 0 of the "nothing found" cases is not overwritten with 2
         // by the Throwable handler below.
         throw pue;
      }
      catch( final ECCException eccError )
      {
         // Wraps the cause rather than the ECCException itself, so the ECC wrapper is dropped from
         // the chain; an ECCException with no cause is wrapped itself so its message is kept.
         final PolicyUpdateException pue = new PolicyUpdateException(
            eccError.getCause() != null ? eccError.getCause() : eccError, getUpdateIDs( uoc ), 2 );
         if( logger.isWarnEnabled() )
         {
            logger.warn( "Problem updating policies: " + pue.toString(), eccError ); //$NON-NLS-1$
         }
         throw pue;
      }
      catch( final Throwable error )
      {
         // Any other failure, including runtime errors from the ECC calls, is reported with code 2
         // so callers always see a PolicyUpdateException.
         final PolicyUpdateException pue = new PolicyUpdateException( error, getUpdateIDs( uoc ), 2 ); 
         if( logger.isWarnEnabled() )
         {
            logger.warn( "Problem updating policies: " + pue.toString(), error ); //$NON-NLS-1$
         }
         throw pue;
      }
      finally
      {
         if( uoc != null )
         {
            if( logger.isDebugEnabled() )
            {
               logger.debug( "Closing ecc connection..." ); //$NON-NLS-1$
            }
            try
            {
               // Errors from close are swallowed so they never mask the result or exception of the
               // order.
               uoc.close(); // clean up the ECC connection
            }
            catch( final Exception e ) // ignore on close
            {
            }
         }
      }
   }

   //
   // Private methods
   //

   /**
    * Gets the update IDs of the updates included in the supplied context
    * 
    * @param uoc The {@link UpdateOrderContext}
    * @return An array of update IDs.
    */
   private String[] getUpdateIDs( final UpdateOrderContext uoc )
   {
      String[] updateIDs;
      // uoc is null only if its constructor threw, so the requested IDs fall back to the same
      // "all" array that would have been sent.
      if( uoc == null )
      {
         updateIDs = ALL_POLICIES;
      }
      else
      {
         updateIDs = uoc.getUpdateIds();
         if( updateIDs == null )
         {
            updateIDs = ALL_POLICIES;
         }
      }
      return updateIDs;
   }

   /**
    * De-registered {@link PolicyUpdater} objects should not be used.
    * Throws {@link IllegalStateException} if this instance has been unregistered.
    */
   private void checkAlive()
   {
      // Once close has run this always throws.
      if( !_alive )
      {
         throw new IllegalStateException( Messages.policy_updater_unregistered_exception );
      }
   }

   protected Identity getSubmitter()
   {
      // First preference for registered SystemInfo record
      SystemSelector selector = new SystemSelector();
      // The submitter is built from the resource registered as "PrimarySystem".
      IResource resource = selector.getSystem( "PrimarySystem" ); //$NON-NLS-1$
      Identity submitter = Submitter.getSubmitter( resource );

      // Next try to set the name based on whether we are running in Director
      if( DirectorHelper.isInDirector() )
      {
         // The name tells ECC whether the request comes from the Director-hosted agent or the
         // standalone one.
         submitter.setName( "Service and Support Manager" ); //$NON-NLS-1$
      }
      else
      {
         submitter.setName( "Service Agent" ); //$NON-NLS-1$
      }

      // Finally, try to set the version based on the ESA product version
      final Version version = Version.productVersion();
      if( version != null )
      {
         final String versionNum = version.toString();
         // The version is set only when both the Version object and its text are non-null;
         // otherwise whatever Submitter supplied stays.
         if( versionNum != null )
         {
            submitter.setVersion( versionNum );
         }
      }

      return submitter;
   }

   /** The class version of this object. */
   static final long serialVersionUID = 10000L;
}
