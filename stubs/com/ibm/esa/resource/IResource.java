// Stands in for the host agent's resource type.
package com.ibm.esa.resource;

/** A managed resource, such as a system. */
public interface IResource
{
   /** The value of a property, or null. */
   String getProperty( String pName );
}
