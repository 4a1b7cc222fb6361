// Stand-in for Buildship's GradleWorkspace: a project with the Gradle nature has the build in its folder.
package org.eclipse.buildship.core;

import java.util.Optional;

import org.eclipse.buildship.core.internal.configuration.GradleProjectNature;
import org.eclipse.buildship.core.internal.workspace.InternalGradleBuild;
import org.eclipse.core.resources.IProject;

public class GradleWorkspace {

  public Optional<GradleBuild> getBuild(IProject project) {
    if (!GradleProjectNature.isPresentOn(project)) {
      return Optional.empty();
    }
    return Optional.of(new InternalGradleBuild(project.getLocation().toFile()));
  }
}
