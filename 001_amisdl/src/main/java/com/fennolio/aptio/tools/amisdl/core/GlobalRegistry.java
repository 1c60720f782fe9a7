package com.fennolio.aptio.tools.amisdl.core;

import java.util.HashMap;

/*The GlobalRegistry holds a hashmap with keys indicating the sdl_project Id
 * Each project Id maps to a different aptioRepository 
 * This provides a convenient way to store separately data for different projects, keyed by the vebProject Id
 */
public class GlobalRegistry {

	/**
	 * Created eagerly once and never replaced. destroy only empties it.
	 */
	private static GlobalRegistry globalRegistry = new GlobalRegistry();
	private HashMap<String, AptioRepository> aptioRepositories = new HashMap<String, AptioRepository>();
	private String activeProject; //The project that is currently active
	 
	public String getActiveProject() {
		return activeProject;
	}

	public void setActiveProject(String activeProject) {
		this.activeProject = activeProject;
	}

	private GlobalRegistry(){
		
	}
	
	/**
	 * Drops every project repository and clears the active project. Repositories already handed
	 * out stay usable but are no longer reachable through the registry.
	 */
	public void destroy(){
		aptioRepositories.clear();
		setActiveProject(null);
	}
	
	public static GlobalRegistry getInstance()
	{
		
		return globalRegistry;
	}
	
	/**
	 * Get-or-create: repeated calls with the same id return the same repository. HashMap accepts a
	 * null id as a key.
	 */
	public AptioRepository createAptioRepository(String vebProjectId) {
			AptioRepository aptioRepository = null;//Let the Global Registry keep track of which project repositories still "exist". 
			
			if(!aptioRepositories.containsKey(vebProjectId)) //Check if a repository has already been made for this project:
			{
				aptioRepository = new AptioRepository();
				aptioRepositories.put(vebProjectId, aptioRepository);
			} 
			else //A repository for this project already exists, so return existing repository:
				aptioRepository = aptioRepositories.get(vebProjectId);
			
			return aptioRepository;
	}
	
	/**
	 * Returns null when no repository has been created for the id.
	 */
	public AptioRepository getAptioRepository(String vebProjectId) {
			 
			return aptioRepositories.get(vebProjectId);
	}
	
}
