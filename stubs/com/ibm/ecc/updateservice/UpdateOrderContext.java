// Stands in for the update service client's update order; serves it from the local repository named by the system property update.repository.
package com.ibm.ecc.updateservice;

import com.ibm.ecc.common.ECCException;
import com.ibm.ecc.protocol.Identity;
import com.ibm.ecc.protocol.updateorder.DeliveryPreference;
import com.ibm.ecc.protocol.updateorder.SelectSupersedes;
import com.ibm.ecc.protocol.updateorder.filter.AttributeComparison;
import com.ibm.ecc.protocol.updateorder.filter.Filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * An order for updates. The repository folder holds the package files and catalog.properties, whose keys are
 * &lt;updateId&gt;.&lt;attribute&gt;: product, file, description, type, optional supersedes and any filtered attribute.
 */
public class UpdateOrderContext
{
   /** The system property naming the repository folder */
   public static final String REPOSITORY = "update.repository"; //$NON-NLS-1$

   private static final String PRODUCT = ".product"; //$NON-NLS-1$

   private String[] _updateIds;
   private boolean _includeData;
   private boolean _includeMetaData;
   private boolean _includeSupersedes;
   private SelectSupersedes _selectSupersedes;
   private Identity _subject;
   private Identity _submitter;
   private File _downloadPathname;
   private Filter[] _inclusionFilters;
   private DeliveryPreference[] _deliveryPreference;
   private UpdatePackage[] _packages;

   /** Selects the catalog's packages for the subject's product, the update IDs and the filters. */
   public void orderUpdates() throws ECCException
   {
      final String repositoryName = System.getProperty( REPOSITORY );
      if( repositoryName == null )
      {
         throw new ECCException( new IllegalStateException( REPOSITORY + " is not set" ) ); //$NON-NLS-1$
      }
      final File repository = new File( repositoryName );
      final Properties catalog = new Properties();
      try( InputStream in = new FileInputStream( new File( repository, "catalog.properties" ) ) ) //$NON-NLS-1$
      {
         catalog.load( in );
      }
      catch( final IOException e )
      {
         throw new ECCException( e );
      }
      final List<String> ids = Arrays.asList( _updateIds );
      final TreeSet<String> selected = new TreeSet<String>();
      for( final String key : catalog.stringPropertyNames() )
      {
         if( key.endsWith( PRODUCT ) && catalog.getProperty( key ).equals( _subject.getProduct() ) )
         {
            final String id = key.substring( 0, key.length() - PRODUCT.length() );
            if( ( ids.contains( "all" ) || ids.contains( id ) ) && passes( catalog, id ) ) //$NON-NLS-1$
            {
               selected.add( id );
            }
         }
      }
      if( _includeSupersedes && _selectSupersedes == SelectSupersedes.lastSupersedingOnly )
      {
         for( final String id : new ArrayList<String>( selected ) )
         {
            selected.remove( catalog.getProperty( id + ".supersedes", "" ) ); //$NON-NLS-1$ //$NON-NLS-2$
         }
      }
      final List<UpdatePackage> packages = new ArrayList<UpdatePackage>();
      for( final String id : selected )
      {
         packages.add( new UpdatePackage( id, catalog.getProperty( id + ".description" ), //$NON-NLS-1$
                                          UpdatePackageType.valueOf( catalog.getProperty( id + ".type" ) ), //$NON-NLS-1$
                                          new File( repository, catalog.getProperty( id + ".file" ) ) ) ); //$NON-NLS-1$
      }
      _packages = packages.toArray( new UpdatePackage[ packages.size() ] );
   }

   /** True when the entry passes every inclusion filter; equal is the only comparison. */
   private boolean passes( final Properties pCatalog, final String pId )
   {
      for( final Filter filter : _inclusionFilters )
      {
         final AttributeComparison comparison = filter.getExpression();
         if( !comparison.getValue().equals( pCatalog.getProperty( pId + "." + comparison.getName() ) ) ) //$NON-NLS-1$
         {
            return false;
         }
      }
      return true;
   }

   /** Copies the file of each download-enabled package of the last order into the download folder. */
   public void downloadUpdates() throws ECCException
   {
      try
      {
         for( final UpdatePackage pkg : _packages )
         {
            if( pkg.isDownloadEnabled() )
            {
               Files.copy( pkg._file.toPath(), new File( _downloadPathname, pkg._file.getName() ).toPath(),
                           StandardCopyOption.REPLACE_EXISTING );
            }
         }
      }
      catch( final IOException e )
      {
         throw new ECCException( e );
      }
   }

   /** The packages of the last order, or null before one. */
   public UpdatePackage[] getUpdatePackages()
   {
      return _packages;
   }

   /** Forgets the order. */
   public void close()
   {
      _packages = null;
   }

   public String[] getUpdateIds()
   {
      return _updateIds;
   }

   public void setUpdateIds( final String[] pUpdateIds )
   {
      _updateIds = pUpdateIds;
   }

   public void setIncludeData( final boolean pIncludeData )
   {
      _includeData = pIncludeData;
   }

   public void setIncludeMetaData( final boolean pIncludeMetaData )
   {
      _includeMetaData = pIncludeMetaData;
   }

   public void setIncludeSupersedes( final boolean pIncludeSupersedes )
   {
      _includeSupersedes = pIncludeSupersedes;
   }

   public void setSelectSupersedes( final SelectSupersedes pSelectSupersedes )
   {
      _selectSupersedes = pSelectSupersedes;
   }

   public void setSubject( final Identity pSubject )
   {
      _subject = pSubject;
   }

   public void setSubmitter( final Identity pSubmitter )
   {
      _submitter = pSubmitter;
   }

   public void setDownloadPathname( final File pDownloadPathname )
   {
      _downloadPathname = pDownloadPathname;
   }

   public void setInclusionFilters( final Filter[] pInclusionFilters )
   {
      _inclusionFilters = pInclusionFilters;
   }

   public void setDeliveryPreference( final DeliveryPreference[] pDeliveryPreference )
   {
      _deliveryPreference = pDeliveryPreference;
   }
}
