/*
 * Supplies fake Eclipse projects and a command-line driver. project(File) builds a dynamic proxy
 * that answers only getLocation and hasNature from the folder on disk. main runs the whole flow on
 * one folder: version check, nature check, build lookup, project path, then one task.
 */
package org.zeroturnaround.eclipse.gradle.buildship3;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Version;
import org.zeroturnaround.eclipse.gradle.ext.Buildship;

public class Example {

  public static IProject project(File folder) {
    File dotProject = new File(folder, ".project");
    return (IProject)Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class[] { IProject.class },
      (proxy, method, args) -> {
        switch (method.getName()) {
          case "getLocation":
            return new Path(folder.getAbsolutePath());
          case "hasNature":
            // A missing .project gives false without reading anything. Otherwise this is a plain
            // substring search for <nature>id</nature>, so the XML is never parsed.
            return dotProject.isFile() && Files.readString(dotProject.toPath()).contains("<nature>" + args[0] + "</nature>");
          default:
            // Any other IProject call fails at once, so code that needs more of the project than
            // this fake provides shows up at once.
            throw new UnsupportedOperationException(method.getName());
        }
      });
  }

  /**
   * Takes the version, folder, task and then extra Gradle arguments. For example, 3.1.2
   * /work/build :greet -Pwho=x runs :greet with one extra argument.
   */
  public static void main(String[] args) throws Exception {
    Buildship buildship = new BuildshipImpl();
    IProject project = project(new File(args[1]));
    System.out.println("Supported: " + buildship.isSupported(new Version(args[0])));
    System.out.println("Gradle nature: " + buildship.hasGradleNature(project));
    Buildship.BuildWrapper build = buildship.getGradleBuild(project);
    if (build == null) {
      System.out.println("No Gradle build");
      return;
    }
    Buildship.ProjectWrapper gradleProject = build.findGradleProject(project);
    System.out.println(gradleProject == null ? "No Gradle project has this folder" : "Gradle project: " + gradleProject.getProjectPath());
    // With exactly three arguments, subList(3, 3) is empty, so the task runs with no extra
    // arguments.
    System.out.println(build.runTask(args[2], new NullProgressMonitor(), Arrays.asList(args).subList(3, args.length)));
  }
}
