// Stands in for the host agent's logging API; hands on to java.util.logging.
package com.ibm.esa.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Gives the {@link Log} of a class. */
public class LogFactory
{
   public static Log getLog( final Class<?> pClass )
   {
      final Logger logger = Logger.getLogger( pClass.getName() );
      return new Log()
      {
         public boolean isDebugEnabled()
         {
            return logger.isLoggable( Level.FINE );
         }

         public boolean isInfoEnabled()
         {
            return logger.isLoggable( Level.INFO );
         }

         public boolean isWarnEnabled()
         {
            return logger.isLoggable( Level.WARNING );
         }

         public void debug( final String pMessage )
         {
            logger.fine( pMessage );
         }

         public void info( final String pMessage )
         {
            logger.info( pMessage );
         }

         public void warn( final String pMessage )
         {
            logger.warning( pMessage );
         }

         public void warn( final String pMessage, final Throwable pError )
         {
            logger.log( Level.WARNING, pMessage, pError );
         }
      };
   }
}
