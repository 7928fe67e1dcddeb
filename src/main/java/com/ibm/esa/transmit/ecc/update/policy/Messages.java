/*
 * Holds localized message strings as public static fields, which Eclipse NLS fills from the
 * properties bundle named by BUNDLE_NAME when the class loads; reloadMessages fills them again on
 * demand.
 */
package com.ibm.esa.transmit.ecc.update.policy;

import org.eclipse.osgi.util.NLS;

public abstract class Messages {

  private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89 (C) COPYRIGHT 2006, 2009.  All Rights Reserved. US Government Users restricted Rights - Use, Duplication or Disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  public static final String BUNDLE_NAME = "com.ibm.esa.transmit.ecc.update.policy.messages"; //$NON-NLS-1$

  /**
   * NLS matches each public static String field to the bundle key of the same name, so renaming a
   * field needs the same rename in the properties.
   */
  public static String problem_reader_service_description;
  public static String problem_reader_unregistered_exception;

  public static String policy_updater_service_description;
  public static String policy_updater_unregistered_exception;

  static final long serialVersionUID = 10000L;

  static {
    // initialize resource bundle
    reloadMessages();
  }

  public static void reloadMessages() {
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

}
