// Stands in for the host agent's logging API.
package com.ibm.esa.logging;

/** A named logger. */
public interface Log
{
   boolean isDebugEnabled();

   boolean isInfoEnabled();

   boolean isWarnEnabled();

   void debug( String pMessage );

   void info( String pMessage );

   void warn( String pMessage );

   void warn( String pMessage, Throwable pError );
}
