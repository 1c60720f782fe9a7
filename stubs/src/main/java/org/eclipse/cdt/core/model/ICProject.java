/*
 * Stand-in for the CDT type org.eclipse.cdt.core.model.ICProject, which no package registry
 * serves. The VeB core only holds and returns a C project handle; it calls none of its members.
 */
package org.eclipse.cdt.core.model;

public interface ICProject {
}
