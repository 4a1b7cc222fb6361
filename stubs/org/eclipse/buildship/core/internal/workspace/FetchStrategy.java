// Stand-in for Buildship's FetchStrategy; the stand-in keeps no cache.
package org.eclipse.buildship.core.internal.workspace;

public enum FetchStrategy {
  /**
   * Only one value; Buildship also has FROM_CACHE_ONLY and FORCE_RELOAD.
   */
  LOAD_IF_NOT_CACHED
}
