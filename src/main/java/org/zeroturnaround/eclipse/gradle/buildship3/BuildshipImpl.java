/*
 * Adapts Buildship 3.0 and later to the Buildship interface by wrapping the workspace's Gradle
 * build for an Eclipse project. A caller first gets a BuildWrapper through getGradleBuild. That
 * wrapper can then find the Gradle model whose directory matches an Eclipse project, or run a task
 * through the build's tooling connection. Models are fetched reflectively and searched
 * breadth-first, and a match is returned as a thin wrapper exposing only its Gradle project path.
 */
package org.zeroturnaround.eclipse.gradle.buildship3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.eclipse.buildship.core.GradleCore;
import org.eclipse.buildship.core.internal.configuration.GradleProjectNature;
import org.eclipse.buildship.core.internal.workspace.FetchStrategy;
import org.eclipse.buildship.core.internal.workspace.InternalGradleBuild;
import org.eclipse.buildship.core.internal.workspace.ModelProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.gradle.tooling.CancellationTokenSource;
import org.gradle.tooling.GradleConnector;
import org.gradle.tooling.model.eclipse.EclipseProject;
import org.osgi.framework.Version;
import org.zeroturnaround.eclipse.gradle.ext.Buildship;

public class BuildshipImpl implements Buildship {

  @Override
  public boolean isSupported(Version buildshipVersion) {
    // Version.compareTo orders by major, minor, micro and then qualifier, so "3.0.1" or "4.0" give
    // true while "2.9" gives false.
    if (buildshipVersion.compareTo(new Version("3.0")) >= 0) {
      return true;
    }
    return false;
  }

  @Override
  public boolean hasGradleNature(IProject project) {
    return GradleProjectNature.isPresentOn(project);
  }

  @Override
  public BuildWrapper getGradleBuild(IProject project) {
    // Yields null rather than an Optional when the project has no build or the build is not an
    // InternalGradleBuild, because only that type gives access to the model provider and
    // connection.
    return GradleCore
      .getWorkspace()
      .getBuild(project)
      .filter(build -> build instanceof InternalGradleBuild)
      .map(build -> new InternalGradleBuildWrapper((InternalGradleBuild)build))
      .orElse(null);
  }

  private static class InternalGradleBuildWrapper implements BuildWrapper {
    private final InternalGradleBuild build;

    private InternalGradleBuildWrapper(InternalGradleBuild build) {
      this.build = build;
    }

    @Override
    public ProjectWrapper findGradleProject(IProject project) {
      // The match below uses File.equals against each model's project directory, which compares
      // abstract path names.
      File folder = project.getLocation().toFile().getAbsoluteFile();

      Collection<EclipseProject> projects = fetchEclipseProjectModels(build.getModelProvider());

      // Top-level models seed the queue and each non-matching project enqueues its children, so
      // the first model with an equal directory wins; null is returned when none matches.
      Queue<EclipseProject> allChildren = new ArrayDeque<>(projects);

      while(!allChildren.isEmpty()) {
        EclipseProject eclipseProject = allChildren.poll();
        if (eclipseProject.getProjectDirectory().equals(folder)) {
          return new EclipseProjectWrapper(eclipseProject);
        }
        eclipseProject.getChildren().forEach(p -> allChildren.add(p));
      }

      return null;
    }

    @Override
    public String runTask(String task, IProgressMonitor monitor, List<String> arguments) throws Exception {
      // Standard output and error share one buffer, so the returned string interleaves both and is
      // decoded with the platform default charset.
      return build.withConnection(c -> {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        c.newBuild()
          .forTasks(task)
          .withArguments(arguments)
          .setStandardOutput(out)
          .setStandardError(out)
          .run();

        return new String(out.toByteArray());
      }, monitor);
    }

    // fetchModels is looked up reflectively on the provider's runtime class; its result is either a map of models or a collection
    private Collection<EclipseProject> fetchEclipseProjectModels(ModelProvider modelProvider) {
      try {
        // getDeclaredMethod finds only methods declared on the provider's concrete class, not
        // inherited ones; a missing method or failed call is rethrown as an unchecked
        // RuntimeException.
        Method fetchModels = modelProvider.getClass().getDeclaredMethod("fetchModels",
                                                                        Class.class, FetchStrategy.class,
                                                                        CancellationTokenSource.class,
                                                                        IProgressMonitor.class);

        // LOAD_IF_NOT_CACHED lets the provider reuse cached models; the fresh token and
        // NullProgressMonitor mean this fetch is neither cancelled nor reports progress from here.
        Object result = fetchModels.invoke(modelProvider, EclipseProject.class, FetchStrategy.LOAD_IF_NOT_CACHED,
                                           GradleConnector.newCancellationTokenSource(), new NullProgressMonitor());
        // A map result is reduced to its values with keys dropped; anything else goes through an
        // unchecked cast.
        if (result instanceof Map) {
          return ((Map)result).values();
        }
        return (Collection<EclipseProject>)result;
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException(e);
      }
    }
  }

  private static class EclipseProjectWrapper implements ProjectWrapper {
    private final EclipseProject project;

    private EclipseProjectWrapper(EclipseProject project) {
      this.project = project;
    }

    @Override
    public String getProjectPath() {
      // Gradle project paths use ':' separators, e.g. ":" for the root project.
      return project.getProjectIdentifier().getProjectPath();
    }
  }
}
