package com.ibm.esa.transmit.ecc.update.policy;

import com.ibm.esa.transmit.ecc.internal.Activator;
import com.ibm.esa.workflow.ICaseContext;
import com.ibm.esa.workflow.ITask;
import com.ibm.esa.workflow.ITrigger;

/**
 * This class registers an instance of the {@link PolicyUpdater} class when the {@link #apply} method is called. Registering the {@link PolicyUpdater} provides ESA
 * with a way to invoke a policy update request to the ECC using a workflow task.
 */
public class PolicyUpdaterRegisterTask implements ITask, ITrigger
{
   /** {@inheritDoc} */
   public boolean apply( ICaseContext context )
   {
      // the new instance registers itself as a service
      new PolicyUpdater( Activator.context );
      return true;
   }

   /** {@inheritDoc} */
   public boolean trigger( ICaseContext context )
   {
      // Always fires, so the register task runs whenever the workflow evaluates it.
      return true;
   }

}
