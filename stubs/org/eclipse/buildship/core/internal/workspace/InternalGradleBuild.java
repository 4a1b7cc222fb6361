// Stand-in for Buildship's InternalGradleBuild: runs the real Gradle from GRADLE_HOME through the Tooling API.
package org.eclipse.buildship.core.internal.workspace;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.eclipse.buildship.core.GradleBuild;
import org.eclipse.core.runtime.IProgressMonitor;
import org.gradle.tooling.CancellationTokenSource;
import org.gradle.tooling.GradleConnector;
import org.gradle.tooling.ProjectConnection;

public class InternalGradleBuild implements GradleBuild, ModelProvider {
  private final File folder;

  public InternalGradleBuild(File folder) {
    this.folder = folder;
  }

  public ModelProvider getModelProvider() {
    return this;
  }

  public <T> Collection<T> fetchModels(Class<T> type, FetchStrategy strategy, CancellationTokenSource tokenSource,
                                       IProgressMonitor monitor) {
    // This stub ignores strategy and monitor and always queries Gradle, whereas Buildship can
    // serve cached models.
    return withConnection(c -> List.of(c.model(type).withCancellationToken(tokenSource.token()).get()), monitor);
  }

  public <T> T withConnection(Function<ProjectConnection, ? extends T> action, IProgressMonitor monitor) {
    // This stub uses GRADLE_HOME, whereas Buildship uses the Gradle distribution configured for
    // the build.
    ProjectConnection connection = GradleConnector.newConnector()
      .forProjectDirectory(folder)
      .useInstallation(new File(System.getenv("GRADLE_HOME")))
      .connect();
    try {
      return action.apply(connection);
    } finally {
      connection.close();
    }
  }
}
