// Stand-in for Buildship's ModelProvider; InternalGradleBuild declares fetchModels.
package org.eclipse.buildship.core.internal.workspace;

public interface ModelProvider {
}
