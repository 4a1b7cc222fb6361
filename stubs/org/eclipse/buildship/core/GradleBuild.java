// Stand-in for Buildship's public GradleBuild type.
package org.eclipse.buildship.core;

/**
 * Declares no methods, unlike Buildship's, which has synchronize and withConnection.
 */
public interface GradleBuild {
}
