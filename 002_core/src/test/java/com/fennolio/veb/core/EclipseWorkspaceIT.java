/*
 * Starts an Equinox framework inside the test, installs the packaged core bundle and drives
 * VeBProject through that bundle's classes, then checks the workspace project that the load
 * creates and that a save rewrites Board.veb. For each platform bundle, BUNDLES names a class
 * whose code source locates the bundle's jar, together with a start suffix; the test joins these
 * entries into osgi.bundles. Core classes loaded from the bundle are not the test's own types, so
 * calls into the core go through core(...) with exact method handles, and calls on platform
 * objects go through call(...) by reflection. The framework is shut down in a finally block
 * whatever the outcome.
 */
package com.fennolio.veb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The IDE's way of opening a project, in a headless Eclipse: the packaged core bundle (system
 * property core.bundle) is installed next to the platform bundles of the test class path, and
 * VeBProject.load(String) creates the workspace project through it in RoboVeB mode.
 */
public class EclipseWorkspaceIT {

	/** One class of each platform bundle, to find its jar; "@2:start" marks start level and start. */
	static final String[][] BUNDLES = { { "org.eclipse.core.runtime.IProgressMonitor", "@2:start" },
			{ "org.eclipse.core.runtime.Platform", "@start" }, { "org.eclipse.core.runtime.jobs.Job", "" },
			{ "org.eclipse.core.runtime.IExtensionRegistry", "" }, { "org.eclipse.core.runtime.preferences.IEclipsePreferences", "" },
			{ "org.osgi.service.prefs.Preferences", "" }, { "org.eclipse.core.runtime.content.IContentTypeManager", "" },
			{ "org.eclipse.equinox.app.IApplication", "" }, { "org.eclipse.core.expressions.Expression", "" },
			{ "org.eclipse.core.filesystem.EFS", "" }, { "org.eclipse.core.resources.ResourcesPlugin", "" },
			{ "org.apache.felix.scr.info.ScrInfo", "@2:start" }, { "org.osgi.service.component.ComponentContext", "" },
			{ "org.osgi.util.promise.Promise", "" }, { "org.osgi.util.function.Function", "" } };

	/**
	 * Calls a core method by its exact signature; reflection would list every method and so load
	 * the optional UI types, which this workspace does not have.
	 */
	static Object core(Object target, String name, Class<?> result, Object... args) throws Throwable {
		// The signature is built from the runtime classes of the arguments, so each argument must
		// be non-null and of the exact declared parameter type; a Boolean is mapped to boolean,
		// which the setIsIDE(false) call needs.
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++)
			types[i] = args[i] instanceof Boolean ? boolean.class : args[i].getClass();
		MethodType type = MethodType.methodType(result, types);
		// publicLookup finds only public members of public classes.
		MethodHandles.Lookup lookup = MethodHandles.publicLookup();
		// A Class target means a static method; any other target is the receiver, bound first so
		// that invokeWithArguments gets only the method's own arguments.
		if (target instanceof Class)
			return lookup.findStatic((Class<?>) target, name, type).invokeWithArguments(args);
		return lookup.findVirtual(target.getClass(), name, type).bindTo(target).invokeWithArguments(args);
	}

	static Object call(Object target, String name, Object... args) throws Exception {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		// Takes the first public method whose name and argument count match and whose first
		// parameter accepts the first argument, and invokes it on null for a Class target;
		// overloads that differ only after the first parameter are not told apart.
		for (Method m : type.getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length
					&& (args.length == 0 || m.getParameterTypes()[0].isInstance(args[0])))
				return m.invoke(target instanceof Class ? null : target, args);
		throw new NoSuchMethodException(name);
	}

	@Test
	public void loadCreatesTheWorkspaceProjectAndSaveRewritesTheVeb() throws Throwable {
		Fixture f = new Fixture("veb");
		StringBuilder bundles = new StringBuilder();
		for (String[] b : BUNDLES)
			bundles.append(bundles.length() == 0 ? "" : ",").append("reference:")
					.append(new File(Class.forName(b[0]).getProtectionDomain().getCodeSource().getLocation().toURI()).toURI())
					.append(b[1]);
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.bundles", bundles.toString());
		// Fresh temporary workspace and configuration areas, so no state from an earlier run is
		// picked up.
		properties.put("osgi.instance.area", Files.createTempDirectory("workspace").toUri().toString());
		properties.put("osgi.configuration.area", Files.createTempDirectory("configuration").toUri().toString());
		// osgi.noShutdown keeps the framework running after startup returns, and eclipse.ignoreApp
		// stops it from launching an application, which leaves the test to drive it.
		properties.put("osgi.noShutdown", "true");
		properties.put("eclipse.ignoreApp", "true");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			// The core.bundle property must name the packaged jar; without it, new File(null)
			// throws a NullPointerException.
			Bundle core = context.installBundle(new File(System.getProperty("core.bundle")).toURI().toString());
			Class<?> logger = core.loadClass(VeBLogger.class.getName());
			// The logger mode and the roboVeb flag are set again here through the classes loaded
			// from the bundle; the Fixture set them only through the test class path.
			core(core(logger, "getInstance", logger), "setIsIDE", void.class, false);
			core.loadClass(CoreUtils.class.getName()).getField("roboVeb").set(null, true);
			Object project = core.loadClass(VeBProject.class.getName()).getConstructor().newInstance();
			// load(String) takes the full path of the .veb; the assertions below find the
			// resulting project Board in the workspace.
			core(project, "load", void.class, f.path("Board.veb"));

			Object root = call(call(core.loadClass("org.eclipse.core.resources.ResourcesPlugin"), "getWorkspace"), "getRoot");
			// The project's Board folder must be a link whose location is the fixture folder, not
			// a copy of it.
			Object folder = call(call(root, "getProject", "Board"), "getFolder", "Board");
			assertTrue((Boolean) call(folder, "isLinked"));
			assertEquals(f.dir.toFile(), call(call(folder, "getLocation"), "toFile"));
			// getComponents and getSDLModel are declared to return Vector, and the exact-signature
			// lookup needs that type.
			assertEquals(3, ((List<?>) core(project, "getComponents", Vector.class)).size());
			assertEquals(3, ((List<?>) core(project, "getSDLModel", Vector.class)).size());

			core(project, "setBoardFlavor", void.class, "Changed");
			assertTrue((Boolean) core(project, "save", boolean.class));
			assertTrue(f.read("Board.veb"), f.read("Board.veb").contains("BoardFlavor = \"Changed\""));
			// After the save the project still has no folder named board in lower case, so the
			// save has not added a second folder that differs only in case.
			assertEquals(false, call(call(call(root, "getProject", "Board"), "getFolder", "board"), "exists"));
		} finally {
			// Shutting down in finally stops the framework even when an assertion fails, since
			// osgi.noShutdown would otherwise leave it running.
			EclipseStarter.shutdown();
		}
	}
}
