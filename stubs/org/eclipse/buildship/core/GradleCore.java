// Stand-in for Buildship's GradleCore, part of the IDE.
package org.eclipse.buildship.core;

public final class GradleCore {

  /**
   * New workspace per call; Buildship returns one shared workspace.
   */
  public static GradleWorkspace getWorkspace() {
    return new GradleWorkspace();
  }
}
