package com.fennolio.veb.core;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * This class is activator for the plugin.
 */
public class VeBCorePluginActivator extends AbstractUIPlugin {


	/**
	 * The plugin id
	 */
	public static final String PLUGIN_ID = "com.fennolio.veb.core";
	private IVeBEclipseProject activeProject;
	private final Lock lock = new ReentrantLock();
	
	private boolean reloadSDL = false;
	private boolean reloadDSC = false;
	private boolean saveEditor = true;

	//Workbench
	private IWorkbench workbench;
	
	/**
	 * Single Instance
	 */
	private static VeBCorePluginActivator Plugin;
	
	/**
	 * It is a constructor for VeBCorePlugin class. If the Single instance
	 * is not available with the class create one instance.
	 */
	public VeBCorePluginActivator() {

		// Only the first instance is kept as the shared one, so later constructions do not replace
		// it.
		if (Plugin == null) {
			Plugin = this;
			this.activeProject = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// After stop, the next getDefault creates a new instance that the framework has not
		// started.
		VeBCorePluginActivator.Plugin = null;
		super.stop(context);
	}

	/**
	 * @return Returns Single Instance of the Plugin class.
	 */
	public static VeBCorePluginActivator getDefault() {
		if (VeBCorePluginActivator.Plugin == null) {
			VeBCorePluginActivator.Plugin = new VeBCorePluginActivator();
		}
		return VeBCorePluginActivator.Plugin;
	}
	
	
	/**
	 * @param err -- The exception need to be logged.
	 */
	public void logPluginError(Throwable err) {
		// Logging is skipped entirely when CoreUtils.roboVeb is set.
		if(!CoreUtils.roboVeb) {
			try {
				// Waits at most 10 ms; if the lock is busy or the wait is interrupted, the error
				// is dropped without logging.
				if(this.lock.tryLock(10, TimeUnit.MILLISECONDS)) {
					Status status = new Status(Status.ERROR, VeBCorePluginActivator.PLUGIN_ID, 0,
					err.getMessage(), err);
	
					if (getLog() != null)
						getLog().log(status);
					this.lock.unlock();
					// notifyAll needs the object monitor of lock, which is separate from the Lock
					// itself.
					synchronized (this.lock) {
						this.lock.notifyAll();
					}
				}
			} catch (InterruptedException e) {
				//Nothing to do
			}
		}
	}

	/**
	 * @param vebEclipseProject -- The active veb Project.
	 */
	public void setActiveProject(final IVeBEclipseProject vebEclipseProject) {
		
		// Dispose the previous active Project Resources.
		if (vebEclipseProject == null && this.activeProject != null){
			// Destroyed only when the project is cleared with null; replacing it with another
			// project does not destroy the old one.
			this.activeProject.destroy();
		}
		
		// Setting the active Project.
		this.activeProject = vebEclipseProject;
	}
	
	public IPreferenceStore getUIPreferenceStore() {
		// The UI plugin's activator is reached by reflection, so this plugin needs no compile-time
		// reference to it. A missing bundle or class is caught, logged, and null is returned.
		final String pluginID = "com.fennolio.veb.ui";
		Bundle b = null;
		String actCls = null;
		try {
			b = Platform.getBundle(pluginID);
			actCls = (String) b.getHeaders().get("Bundle-Activator");
			Class cls = b.loadClass(actCls);
			Method m = cls.getMethod("getDefault");
			// Null target: the activator's getDefault must be static.
			Object o = m.invoke(null);
			if (!(o instanceof AbstractUIPlugin))
				return null;
			return ((AbstractUIPlugin) o).getPreferenceStore();
		} catch (Exception e) {
			this.logPluginError(e);
		}
		return null;
	}	
	
	/**
	 * @return the activeProject
	 */
	public IVeBEclipseProject getActiveProject() {
		return activeProject;
	}

	/**
	 * @return the reloadSDL
	 */
	public boolean isReloadSDL() {
		return reloadSDL;
	}

	/**
	 * @param reloadSDL the reloadSDL to set
	 */
	public void setReloadSDL(boolean reloadSDL) {
		this.reloadSDL = reloadSDL;
	}

	/**
	 * @return the reloadDSC
	 */
	public boolean isReloadDSC() {
		return reloadDSC;
	}

	/**
	 * @param reloadDSC the reloadDSC to set
	 */
	public void setReloadDSC(boolean reloadDSC) {
		this.reloadDSC = reloadDSC;
	}

	/**
	 * @return the saveEditor
	 */
	public boolean isSaveEditor() {
		return saveEditor;
	}

	/**
	 * @param saveEditor the saveEditor to set
	 */
	public void setSaveEditor(boolean saveEditor) {
		this.saveEditor = saveEditor;
	}
	
	/**
	 * 
	 * @param wizard
	 */
	public void setWorkbench(IWorkbench wizard)
	{
		this.workbench = wizard;
	}
	
	/**
	 * 
	 * @return the workbench
	 */
	public IWorkbench getWorkbench()
	{
		return this.workbench;
	}
	
}
