package com.fennolio.veb.core.dsc;

/**
 * <p>
 * Title: DependencyExpression
 * </p>
 * 
 * <p>
 * Description:The dependency expression class.In a DSC file, any line like,
 * BuildOptions, LibraryClasses can have an associated expression. This class
 * holds the variable name and the value and the condition
 * </p>
 */
public class DependencyExpression {
	private String tokenName;
	private String tokenCondition;
	private String tokenValue;

	public DependencyExpression() {

	}

	/**
	 * The condition stays null until setTokenCondition is called; negateCondition and equals throw
	 * NullPointerException before then.
	 */
	public DependencyExpression(String tokenName, String tokenValue) {
		this.tokenName = tokenName;
		this.tokenValue = tokenValue;
	}

	public String getTokenName() {
		return tokenName;
	}

	public void setTokenName(String tokenName) {
		this.tokenName = tokenName;
	}

	public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}

	/**
	 * Negates the current condition. e.g., if the condition is ==, then it is
	 * changed to !=
	 */
	public void negateCondition() {
		if (tokenCondition.equals("==") || tokenCondition.equals("=")) {
			tokenCondition = "!=";
		} else if (tokenCondition.equals("!=")) {
			tokenCondition = "=";
		} else if (tokenCondition.equals(">=")) {
			tokenCondition = "<";
		} else if (tokenCondition.equals("<=")) {
			tokenCondition = ">";
		} else if (tokenCondition.equals("<")) {
			tokenCondition = ">=";
		} else if (tokenCondition.equals(">")) {
			tokenCondition = "<=";
		}
	}

	public String getTokenCondition() {
		return tokenCondition;
	}

	public void setTokenCondition(String tokenCondition) {
		// "==" is stored as "=", so both spellings compare equal in equals. A null argument throws
		// NullPointerException.
		if (tokenCondition.equals("==")) {
			tokenCondition = "=";
		}
		this.tokenCondition = tokenCondition;
	}

	/**
	 * check whether the object is equal to this instance
	 * 
	 * @param depExp
	 *            the dependency expression
	 * @return true if equal otherwise false
	 */
	public boolean equals(DependencyExpression depExp) {
		if (tokenName.equalsIgnoreCase(depExp.getTokenName())
				&& tokenValue.equalsIgnoreCase(depExp.getTokenValue())
				&& tokenCondition.equalsIgnoreCase(depExp.getTokenCondition())) {
			return true;
		} else {
			return false;
		}
	}
}
