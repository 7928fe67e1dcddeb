// Stands in for the update service client's ordered package.
package com.ibm.ecc.updateservice;

import java.io.File;
import java.io.FileNotFoundException;

/** A package of an update order, backed by a file of the update repository. */
public class UpdatePackage
{
   final File _file;
   private final String _updateId;
   private final String _description;
   private final UpdatePackageType _type;
   private boolean _downloadEnabled;

   UpdatePackage( final String pUpdateId, final String pDescription, final UpdatePackageType pType, final File pFile )
   {
      _updateId = pUpdateId;
      _description = pDescription;
      _type = pType;
      _file = pFile;
   }

   public String getUpdateId()
   {
      return _updateId;
   }

   public String getDescription()
   {
      return _description;
   }

   public UpdatePackageType getType()
   {
      return _type;
   }

   public String getDownloadURL()
   {
      return _file.toURI().toString();
   }

   public long getSize()
   {
      return _file.length();
   }

   /** In error when the package's file is missing from the repository. */
   public UpdatePackageState getState()
   {
      return _file.isFile() ? UpdatePackageState.available : UpdatePackageState.error;
   }

   /** Why the package is in error, or null. */
   public Exception getException()
   {
      return _file.isFile() ? null : new FileNotFoundException( _file.getPath() );
   }

   public boolean isDownloadEnabled()
   {
      return _downloadEnabled;
   }

   public void setDownloadEnabled( final boolean pDownloadEnabled )
   {
      _downloadEnabled = pDownloadEnabled;
   }
}
