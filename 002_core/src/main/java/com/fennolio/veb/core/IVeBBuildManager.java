/*
 * Controls build, clean, rebuild-all and run, processes output lines one by one, clears the
 * console and supplies environment variables as a string map.
 */
package com.fennolio.veb.core;

import java.util.HashMap;

public interface IVeBBuildManager {
	
	public void startBuild();
	
	public void stopBuild();
	
	public void startReBuildAll();
	
	public void startBuildClean();
	
	public void startRun();
	
	public boolean processLine(String line);
	
	public void handleClearConsole();
	
	public HashMap<String, String> getEnvironmentVariables();
}
