/*
 * Serves expansion zip contents through APEZProvider, using this class's canonical name as the
 * authority.
 */
package com.quasalia.rdabjj;

import com.android.vending.expansion.zipfile.APEZProvider;

public class ZipFileContentProvider extends APEZProvider {

  public ZipFileContentProvider() {
  }

  @Override
  public String getAuthority() {
    return auth();
  }


  /**
   * Resource.zipFileContentProviderAuth finds this method by reflection and invokes it with no
   * instance, so it must stay static with no parameters.
   */
  public static String auth() {
    return ZipFileContentProvider.class.getCanonicalName();
  }
}
