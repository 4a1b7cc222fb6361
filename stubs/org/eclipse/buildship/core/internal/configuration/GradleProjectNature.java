// Stand-in for Buildship's GradleProjectNature.
package org.eclipse.buildship.core.internal.configuration;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public final class GradleProjectNature {

  public static boolean isPresentOn(IProject project) {
    try {
      return project.hasNature("org.eclipse.buildship.core.gradleprojectnature");
    } catch (CoreException e) {
      return false;
    }
  }
}
