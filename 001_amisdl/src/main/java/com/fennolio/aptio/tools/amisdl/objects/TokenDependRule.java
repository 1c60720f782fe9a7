/*
 * Holds one token dependency as a name, a comparison condition and a rule string. It gives
 * case-insensitive equality and hashing, an ordering for sorted use, and a helper that builds the
 * opposite comparison.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.veb.core.CoreUtils;

import java.util.Comparator;

public class TokenDependRule  implements Comparator{
	
	String TName;
	String TCondition;
	String TRule;
	
	public TokenDependRule(String n, String c, String r )
	{
		TName = n;
		TCondition = c; 
		TRule = r;
	}

	public String getTName() {
		return TName;
	}

	public void setTName(String name) {
		TName = name;
	}

	public String getTCondition() {
		return TCondition;
	}

	public void setTCondition(String condition) {
		TCondition = condition;
	}

	public String getTRule() {
		return TRule;
	}

	public void setTRule(String rule) {
		TRule = rule;
	}
	
	public boolean equals(final Object obj)
	{
		TokenDependRule dRule = (TokenDependRule)obj;
		
		// Equal only when all three of this rule's fields are non-null and each matches obj's
		// ignoring case; obj is cast without a type check.
		if((this.TName!= null) && (this.TRule != null)&& (this.TCondition != null) && this.TName.equalsIgnoreCase(dRule.getTName())&&
				this.TRule.equalsIgnoreCase(dRule.getTRule())&&this.TCondition.equalsIgnoreCase(dRule.getTCondition()))
			return true;
		
		return false;
	}

	@Override
	public int hashCode() {
		// Combines the three fields' CoreUtils case-insensitive hashes with multiplier 31, in
		// name, condition, rule order.
		return 31 * (31 * CoreUtils.caseInsensitiveHash(TName) + CoreUtils.caseInsensitiveHash(TCondition))
				+ CoreUtils.caseInsensitiveHash(TRule);
	}
	
	public TokenDependRule getNegativeRule()
	{
		TokenDependRule r = new TokenDependRule(getTName(), getTCondition(), getTRule());
		// Copies the rule and flips its condition: "==" or "=" becomes "!=", "!=" becomes "=",
		// ">=" becomes "<" and "<=" becomes ">". Any other condition, such as "<", is kept as it
		// is.
		if(TCondition.equals("==") || TCondition.equals("="))
			r.setTCondition("!=");
		else if(TCondition.equals("!="))
			r.setTCondition("=");
		else if (TCondition.equals(">="))
			r.setTCondition("<");
		else if (TCondition.equals("<="))
			r.setTCondition(">");
		
		return r;
	}

	/**
	 * Equal rules give 0. Other rules are ordered by name, then condition, then rule, ignoring case
	 * as equals does.
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		boolean equals = obj1.equals(obj2);
		if(equals)
			return 0;
		TokenDependRule r1 = (TokenDependRule)obj1;
		TokenDependRule r2 = (TokenDependRule)obj2;
		// null sorts before any string, so a rule with a null name comes ahead of every named one.
		Comparator<String> order = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);
		int result = order.compare(r1.getTName(), r2.getTName());
		if(result == 0)
			result = order.compare(r1.getTCondition(), r2.getTCondition());
		if(result == 0)
			result = order.compare(r1.getTRule(), r2.getTRule());
		return result;
	}	

}
