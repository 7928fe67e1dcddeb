// Stands in for the host agent's workflow task type.
package com.ibm.esa.workflow;

/** A workflow step. */
public interface ITask
{
   /** Runs the step; true when it succeeded. */
   boolean apply( ICaseContext pContext );
}
