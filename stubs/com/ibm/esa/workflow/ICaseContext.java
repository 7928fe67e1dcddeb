// Stands in for the host agent's workflow case context.
package com.ibm.esa.workflow;

/** The case a workflow task runs for. */
public interface ICaseContext
{
}
