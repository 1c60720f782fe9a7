/*
 * Sends diagnostic text either to the IDE logger or to a console java.util.logging logger, chosen
 * for each message by the repository's IDE-invocation flag. Every log variant treats null text as
 * empty and appends a newline. In IDE mode, each variant also stores the text as the last error
 * message when the current error code is -1, 20 or 10.
 */
package com.fennolio.aptio.tools.amisdl.core;

import com.fennolio.veb.core.VeBLogger;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SDLLogger {

	private Logger		logger						= null;
	private Handler		handler						= null;
	
	private static SDLLogger	sdlLogger = null;
	private static AptioRepository aptioRepository = null;
	
	public static final int		INF_NAME_ERR				= 4;
	public static final int		INF_PKG_ERR					= 8;
	public static final int		PKG_ERR		= 12;
	public static final int		NO_ERR					= 16;

	/**
	 * Also replaces the static repository that every log call consults, so calling the constructor
	 * directly changes the routing of the shared instance too.
	 */
	public SDLLogger(AptioRepository _aptioRepository) {
		
		logger = Logger.getLogger("com.fennolio.aptio.tools.amisdl.SDLLogger");
		handler = new ConsoleHandler();
		handler.setFormatter(new SDLOutputFormatter());
		logger.addHandler(handler);
		logger.setUseParentHandlers(false); // output only through the handler above
											
		aptioRepository = _aptioRepository;
	}

	/**
	 * The repository argument is used only when no instance exists; later arguments are ignored
	 * until destroy runs.
	 */
	public static SDLLogger getInstance(AptioRepository _aptioRepository) {
		
		if(sdlLogger == null) {
			sdlLogger = new SDLLogger(_aptioRepository);
		}
		
		return sdlLogger;
	}
	
	/**
	 * Affects only the console logger; messages sent to the IDE logger are not filtered by it.
	 */
	public void setLevel(Level level) {
		logger.setLevel(level);
	}

	public void log(Level level, String s) {
		if (s == null)
			s = "";
		
		s = s.concat("\n");
		
		if (aptioRepository.isIdeInvoke()) {
 
			VeBLogger.getInstance().log(level, s); 
			
			if(isError(ErrorHandler.getInstance().getLastErrorCode())){
				ErrorHandler.getInstance().setLastErrorMessage(s);
			}
		} else {
			logger.log(level, s);
		}
	}

	public void log(Level level, String s, Throwable thrown) {
		if (s == null)
			s = "";
		
		s = s.concat("\n");
		
		if (aptioRepository.isIdeInvoke()) {
			
			// thrown must be non-null here, since its message is appended to the text.
			VeBLogger.getInstance().log(level,s+thrown.getMessage());
			
			if(isError(ErrorHandler.getInstance().getLastErrorCode())){
				ErrorHandler.getInstance().setLastErrorMessage(s+thrown.getMessage());
				
			}
			
		} else {
			logger.log(level, s, thrown);
		}
	}
	
	private boolean isError(int id){
		
		if(id == -1 || id == 20 || id == 10){
			return true;
		}
		return false;
	}

 	public void log(String s, String pre, int line) {
		if (s == null)
			s = "";

 	 	s = s.concat("\n");
 	 	
		if (aptioRepository.isIdeInvoke()) {
  			VeBLogger.getInstance().log(s, pre, line);
  			
			if(isError(ErrorHandler.getInstance().getLastErrorCode())){
				ErrorHandler.getInstance().setLastErrorMessage(s);
			}
  			
  		} else {
			s = pre + "(" + line + ") : " + s;
			logger.log(Level.INFO, s);
		}
	}

	public void log(String s) {
		if (s == null)
			s = "";

		s = s.concat("\n");
		if (aptioRepository.isIdeInvoke()) {

			VeBLogger.getInstance().log(s);
			
			if(isError(ErrorHandler.getInstance().getLastErrorCode())){
				ErrorHandler.getInstance().setLastErrorMessage(s);
			}
			
		} else {
			logger.log(Level.INFO, s);
		}
	}
	
	/**
	 * Logger.getLogger can hand the same named logger to a new instance, so removing the handler
	 * keeps messages from printing through two handlers.
	 */
	public static void destroy(){
		if (sdlLogger != null) {
			sdlLogger.logger.removeHandler(sdlLogger.handler);
		}
		sdlLogger = null;
	}
}
