/*
 * Holds a comment text tied to an SDL file name, stored either as a header or as a trailing
 * comment.
 */
package com.fennolio.aptio.tools.amisdl.objects;

public class SDLComment {
	private String begComment, endComment, sdlFileName;
	
	public SDLComment() {
		begComment = endComment = sdlFileName = null;
	}
	
	public SDLComment(String comment, String sdlFileName, String pos) {
		// Matching ignores case; any other pos value stores an end comment, and the unused slot
		// stays null.
		if (pos.equalsIgnoreCase("header"))
			this.begComment = comment;
		else
			this.endComment = comment;
		this.sdlFileName = sdlFileName;
	}

	public String getBegComment() {
		return begComment;
	}

	public String getEndComment() {
		return endComment;
	}

	public String getSdlFileName() {
		return sdlFileName;
	}

}
