/*
 * Tests BuildshipImpl against real folders created in a temporary directory, using IProject
 * proxies from Example in place of Eclipse projects. The nature is read from the text of each
 * folder's .project file. The last test runs a real Gradle task, so it needs a working Gradle
 * installation.
 */
package org.zeroturnaround.eclipse.gradle.buildship3;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.gradle.tooling.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Version;
import org.zeroturnaround.eclipse.gradle.ext.Buildship;

public class BuildshipImplTest {
  /**
   * Only the nature element is written, because Example.project searches for this exact text; the
   * .project file need not be complete XML.
   */
  private static final String NATURE = "<nature>org.eclipse.buildship.core.gradleprojectnature</nature>";

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private final Buildship buildship = new BuildshipImpl();

  @Test
  public void supportsVersionsFromThreeOn() {
    // Versions from 3 on pass and 2.2.1 fails; a qualifier such as v20181012-1306 does not change
    // the result.
    assertTrue(buildship.isSupported(new Version("3.0.0.v20181012-1306")));
    assertTrue(buildship.isSupported(new Version("3.1.2")));
    assertFalse(buildship.isSupported(new Version("2.2.1")));
  }

  @Test
  public void folderWithoutNatureHasNoBuild() throws Exception {
    // An empty folder has no .project, so there is no nature, and getGradleBuild must return null
    // rather than throw.
    IProject project = Example.project(temp.newFolder());
    assertFalse(buildship.hasGradleNature(project));
    assertNull(buildship.getGradleBuild(project));
  }

  @Test
  public void findsProjectsAndRunsTasksInBuild() throws Exception {
    // Builds a multi-project Gradle build in which settings.gradle includes app and app:core. Only
    // app/core has a build script, and its greet task prints the who property.
    Path root = temp.newFolder("build").toPath();
    Files.createDirectories(root.resolve("app/core"));
    Files.writeString(root.resolve("settings.gradle"), "include 'app', 'app:core'");
    Files.writeString(root.resolve("app/core/build.gradle"), "task greet { doLast { println \"Hello, ${findProperty('who')}\" } }");
    // Both the root and app/core need the nature, because each is looked up below as its own
    // Eclipse project.
    Files.writeString(root.resolve(".project"), NATURE);
    Files.writeString(root.resolve("app/core/.project"), NATURE);
    IProject project = Example.project(root.toFile());
    assertTrue(buildship.hasGradleNature(project));
    Buildship.BuildWrapper build = buildship.getGradleBuild(project);
    // The root folder maps to the Gradle path ':' and the nested folder to ':app:core'. A folder
    // outside the build matches no project and gives null.
    assertEquals(":", build.findGradleProject(project).getProjectPath());
    assertEquals(":app:core", build.findGradleProject(Example.project(root.resolve("app/core").toFile())).getProjectPath());
    assertNull(build.findGradleProject(Example.project(temp.newFolder())));
    // The extra arguments reach Gradle, so -Pwho=tester makes greet print Hello, tester. The
    // output is also passed as the failure message.
    String output = build.runTask(":app:core:greet", new NullProgressMonitor(), List.of("-Pwho=tester"));
    assertTrue(output, output.contains("Hello, tester"));
    try {
      // An unknown task must raise the Tooling API's BuildException instead of returning output.
      build.runTask("missing", new NullProgressMonitor(), List.of());
      fail();
    } catch (BuildException expected) {
    }
  }
}
