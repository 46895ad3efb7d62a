/*
 * Declares an update step: read its next version, apply it, and record a version and build.
 */
package com.brarero.broodon.system.update;

public interface IUpdates {
	public String getNextVersion();
	public String update();
	public boolean updateSystemVersion(String version, int build);
}
