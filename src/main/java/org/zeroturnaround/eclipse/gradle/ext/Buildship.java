/*
 * Declares the contract for reaching a Gradle build from an Eclipse project. Callers check the
 * version and nature, get a build wrapper, then resolve Gradle project paths or run tasks through
 * it.
 */
package org.zeroturnaround.eclipse.gradle.ext;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.framework.Version;

public interface Buildship {

  boolean isSupported(Version buildshipVersion);

  boolean hasGradleNature(IProject project);

  BuildWrapper getGradleBuild(IProject project);

  interface BuildWrapper {
    ProjectWrapper findGradleProject(IProject project);

    String runTask(String task, IProgressMonitor monitor, List<String> arguments) throws Exception;
  }

  interface ProjectWrapper {
    String getProjectPath();
  }
}
