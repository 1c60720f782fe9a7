/*
 * Provides one shared logger that writes either to a workbench log view or, outside the IDE, to a
 * java.util.logging logger. In IDE mode each message first brings the view with id
 * "com.fennolio.veb.views.logview" to the front on the UI thread. The view is written only when a
 * ReentrantLock is acquired within 10 ms; otherwise the message is dropped. setIsIDE(false) must
 * run before logging outside the IDE, since only that call creates the console logger that
 * addLogger and removeLogger also use.
 */
package com.fennolio.veb.core;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * <code>VeBLogger</code> class is the Logging mechanism for VeB application
 *
 */
public class VeBLogger {

	public static VeBLogger VebLoggerObj;
	IWorkbenchWindow window;
	ILogView logView;
	Logger logger = null;

	private Lock lock = new ReentrantLock();
	boolean isEnabled;

	// set this flag to false if this application is not used as an IDE
	private boolean isIDEInvoked = true;

	private VeBLogger() {

	}

	/**
	 * Created lazily under the class lock, and logging is turned back on at every call.
	 */
	public static synchronized VeBLogger getInstance() {
		if (VebLoggerObj == null) {
			VebLoggerObj = new VeBLogger();
		}
		VebLoggerObj.setEnabled(true);
		return VebLoggerObj;
	}

	public void setWindow(IWorkbenchWindow workbenchWindow) {
		window = workbenchWindow;
		initWindow();
	}

	/**
	 * When no window is set, the active workbench window is used; the view stays null while no
	 * page is active.
	 */
	public void initWindow() {
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		if (window != null && window.getActivePage() != null) {
			logView = (ILogView) window.getActivePage().findView("com.fennolio.veb.views.logview");
		}
	}

	public void bringToFront() {
		if (window == null) {
			setWindow(null);
		}
		if (window != null) {
			// Only when another part is active is the log view shown, using a synchronous call on
			// the display thread. An error from showView is logged, not thrown.
			IWorkbenchPart activePart = (window.getActivePage() != null) ? window.getActivePage().getActivePart() : null;
			if ((activePart != null) && (activePart.getSite() != null)
					&& (!activePart.getSite().getId().equalsIgnoreCase("com.fennolio.veb.views.logview"))) {
				window.getShell().getDisplay().syncExec(new Runnable() {

					@Override
					public void run() {
						try {
							window.getActivePage().showView("com.fennolio.veb.views.logview");
						} catch (Exception ex) {
							VeBCorePluginActivator.getDefault().logPluginError(ex);
						}
					}
				});
			}
			if (logView == null) {
				initWindow();
			}
		}
	}

	/**
	 * Exceptions from the view are swallowed. After unlocking, threads waiting on the lock
	 * object's monitor are woken.
	 */
	public void log(String message) {
		if (isIDEInvoked) {
			bringToFront();
			if (logView != null && isEnabled) {
				try {
					if (lock.tryLock(10, TimeUnit.MILLISECONDS)) {
						try {
							logView.log(message);
						} catch (Exception e) {
						} finally {
							lock.unlock();
							synchronized (lock) {
								lock.notifyAll();
							}
						}
					}

				} catch (InterruptedException e) {
					// The message is dropped, and the interrupt status cleared by tryLock is
					// restored.
					Thread.currentThread().interrupt();
					return;
				}

			}
		} else {
			logger.log(Level.INFO, message);
		}
	}

	/**
	 * Strips one leading newline and ensures exactly one trailing newline added, so "\nDone" is
	 * written as "Done\n". Outside the IDE the message goes out at INFO whatever level is passed.
	 */
	public void log(Level level, String message) {
		if (isIDEInvoked) {
			bringToFront();
			if (logView != null && isEnabled) {
				try {
					if (lock.tryLock(10, TimeUnit.MILLISECONDS)) {
						try {
							if (message.startsWith("\n")) {
								message = message.substring(1);
							}
							if (!message.endsWith("\n")) {
								message += "\n";
							}
							logView.log(message);
						} catch (Exception e) {
						} finally {
							lock.unlock();
							synchronized (lock) {
								lock.notifyAll();
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			logger.log(Level.INFO, message);
		}
	}

	/**
	 * The "file(line) : " prefix is added only in IDE mode; the console path logs the bare
	 * message.
	 */
	public void log(String message, String fileName, int lineNo) {
		if (isIDEInvoked) {
			bringToFront();
			if (logView != null && isEnabled) {
				try {
					if (lock.tryLock(10, TimeUnit.MILLISECONDS)) {
						try {
							message = fileName + "(" + lineNo + ") : " + message;
							logView.log(message);
						} catch (Exception e) {
						} finally {
							lock.unlock();
							synchronized (lock) {
								lock.notifyAll();
							}
						}
					}
				} catch (InterruptedException e) {
					return;
				}

			}
		} else {
			logger.log(Level.INFO, message);
		}
	}

	public void setEnabled(boolean enable) {
		isEnabled = enable;
	}

	/**
	 * Logger.getLogger returns the same logger for the same name, so the console handler is
	 * attached only once.
	 */
	public void setIsIDE(boolean isIdeInvoked) {
		isIDEInvoked = isIdeInvoked;
		if (!isIDEInvoked && logger == null) {
			logger = Logger.getLogger("RoboVeBLogger");
			Handler h = new ConsoleHandler();
			h.setFormatter(new RoboVeBOutputFormatter());
			logger.addHandler(h);
			logger.setUseParentHandlers(false);
		}
	}

	public boolean getIsIDE() {
		return isIDEInvoked;
	}

	/**
	 * Adds a file handler only outside the IDE and for a non-blank name; a failure to open the
	 * file is printed and logging carries on.
	 */
	public void addLogger(String logFileName) {
		if (!isIDEInvoked && logFileName != null && !logFileName.trim().isEmpty()) {
			try {
				FileHandler handler = new FileHandler(logFileName);
				handler.setFormatter(new RoboVeBOutputFormatter());
				logger.addHandler(handler);
				logger.setUseParentHandlers(false);
			} catch (SecurityException ex) {
				System.out.println(ex.getMessage());
			} catch (IOException ex) {
				System.out.println(ex.getMessage());
			}
		}
	}

	/**
	 * Closes every handler, but the handlers stay attached to the logger.
	 */
	public void removeLogger() {
		for (Handler h : logger.getHandlers()) {
			h.close();
		}
	}
}
