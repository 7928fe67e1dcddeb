// Stands in for the host agent's workflow trigger type.
package com.ibm.esa.workflow;

/** Decides whether a workflow step runs. */
public interface ITrigger
{
   /** True when the step is to run. */
   boolean trigger( ICaseContext pContext );
}
