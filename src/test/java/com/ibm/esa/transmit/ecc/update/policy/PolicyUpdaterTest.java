/*
 * Runs each test against a live OSGi framework started through Host, with the bundle's register
 * task already applied, and stops that framework afterwards. Catalogs are written into temporary
 * folders. The JVM-wide system property update.repository, set by repository and assertFailure
 * before the updater is called, points the stubbed update service at them. The tests check the
 * service's registration properties, that close unregisters it and blocks later use, which catalog
 * entries end up downloaded, and the codes and messages of failures.
 */
package com.ibm.esa.transmit.ecc.update.policy;

import static org.junit.Assert.*;

import com.ibm.esa.policy.IPolicyUpdater;
import com.ibm.esa.policy.PolicyUpdateException;

import host.Host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/** Runs the bundle as the host starts it, through the host's own start. */
public class PolicyUpdaterTest
{
   /**
    * The affected area given to entries that are expected to be downloaded; entry d uses another
    * one and is expected to be left out.
    */
   private static final String AREA = "ESA Dynamic Policy";

   @Rule
   public TemporaryFolder _folder = new TemporaryFolder();

   private Framework _framework;
   private IPolicyUpdater _updater;

   @Before
   public void setUp() throws Exception
   {
      _framework = Host.start();
      // Must follow start, since the register task is loaded from the bundle that start installs.
      _updater = Host.runTask( _framework );
   }

   @After
   public void tearDown() throws Exception
   {
      _framework.stop();
      // A timeout of 0 waits with no limit until the framework has stopped, so the next test
      // starts a fresh one.
      _framework.waitForStop( 0 );
   }

   @Test
   public void registersUntilClosed() throws Exception
   {
      final BundleContext context = _framework.getBundleContext();
      final ServiceReference<IPolicyUpdater> ref = context.getServiceReference( IPolicyUpdater.class );
      assertEquals( "IBM", ref.getProperty( "service.vendor" ) );
      assertEquals( "Policy updater service", ref.getProperty( "service.description" ) );
      _updater.close();
      assertNull( context.getServiceReference( IPolicyUpdater.class ) );
      // A second close is expected not to throw.
      _updater.close();
      try
      {
         _updater.updateAllPolicies( _folder.getRoot() );
         fail();
      }
      catch( final IllegalStateException e )
      {
         assertEquals( "The policy updater has been unregistered", e.getMessage() );
      }
   }

   @Test
   public void downloadsMatchingPolicies() throws Exception
   {
      // Entry f is in the catalog but no f.pol is written. With c superseding b, d in another area
      // and e for another product, only a and c are expected back.
      final File repository = repository( entry( "a", PolicyUpdater.FIX_PRODUCT, AREA )
         + entry( "b", PolicyUpdater.FIX_PRODUCT, AREA ) + entry( "c", PolicyUpdater.FIX_PRODUCT, AREA ) + "c.supersedes=b\n"
         + entry( "d", PolicyUpdater.FIX_PRODUCT, "Other" ) + entry( "e", "other/product", AREA )
         + entry( "f", PolicyUpdater.FIX_PRODUCT, AREA ), "a", "b", "c", "d", "e" );
      final File target = new File( repository, "policies" );
      assertArrayEquals( new String[] { "a", "c" }, _updater.updateAllPolicies( target ) );
      // The target folder lies inside the repository and is expected to hold just the two copied
      // policy files.
      assertEquals( 2, target.list().length );
      assertEquals( "a", Files.readString( new File( target, "a.pol" ).toPath() ) );
      assertEquals( "c", Files.readString( new File( target, "c.pol" ).toPath() ) );
   }

   @Test
   public void reportsFailures() throws Exception
   {
      assertFailure( 0, "No update packages found", repository( "" ) );
      // Entry f matches product and area but has no file, so the stub reports its package in error
      // and no package is expected to be ordered.
      assertFailure( 0, "No update packages ordered", repository( entry( "f", PolicyUpdater.FIX_PRODUCT, AREA ) ) );
      // No folder named none exists, so the stubbed order fails reading catalog.properties; code 2
      // with an IOException cause is expected.
      final PolicyUpdateException e = assertFailure( 2, null, new File( _folder.getRoot(), "none" ) );
      assertTrue( e.getCause() instanceof IOException );
   }

   private PolicyUpdateException assertFailure( final int pCode, final String pMessage, final File pRepository )
   {
      // Set here as well because the missing repository of the last case is not made by
      // repository.
      System.setProperty( "update.repository", pRepository.getPath() );
      try
      {
         _updater.updateAllPolicies( new File( pRepository, "policies" ) );
         fail();
         // Unreachable after fail, but the compiler needs a return on this path.
         return null;
      }
      catch( final PolicyUpdateException e )
      {
         assertEquals( pCode, e.getCode() );
         if( pMessage != null )
         {
            assertEquals( pMessage, e.getMessage() );
         }
         return e;
      }
   }

   private static String entry( final String pId, final String pProduct, final String pArea )
   {
      // For example, entry("a", FIX_PRODUCT, AREA) gives four lines: a.product, a.file=a.pol,
      // a.type=data and a.affectedArea. The value data is the only package type the stub accepts.
      return pId + ".product=" + pProduct + "\n" + pId + ".file=" + pId + ".pol\n" + pId + ".type=data\n" + pId
         + ".affectedArea=" + pArea + "\n";
   }

   /** A repository with the catalog and a file for each of the IDs, named by the update.repository setting. */
   private File repository( final String pCatalog, final String... pIds ) throws IOException
   {
      final File repository = _folder.newFolder();
      Files.writeString( new File( repository, "catalog.properties" ).toPath(), pCatalog );
      for( final String id : pIds )
      {
         Files.writeString( new File( repository, id + ".pol" ).toPath(), id );
      }
      // Later tests overwrite this JVM-wide setting rather than clear it.
      System.setProperty( "update.repository", repository.getPath() );
      return repository;
   }
}
