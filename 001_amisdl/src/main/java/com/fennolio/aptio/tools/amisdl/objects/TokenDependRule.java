package com.fennolio.aptio.tools.amisdl.objects;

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
	
	/**
	 * obj must be a TokenDependRule, or the cast throws. Fields compare case-insensitively, and a
	 * null field makes even a self-comparison false.
	 */
	public boolean equals(final Object obj)
	{
		TokenDependRule dRule = (TokenDependRule)obj;
		
		if((this.TName!= null) && (this.TRule != null)&& (this.TCondition != null) && this.TName.equalsIgnoreCase(dRule.getTName())&&
				this.TRule.equalsIgnoreCase(dRule.getTRule())&&this.TCondition.equalsIgnoreCase(dRule.getTCondition()))
			return true;
		
		return false;
	}
	
	public TokenDependRule getNegativeRule()
	{
		TokenDependRule r = new TokenDependRule(getTName(), getTCondition(), getTRule());
		// "==" and "=" both become "!="; any condition not listed here is copied unchanged.
		if(TCondition.equals("==") || TCondition.equals("="))
			r.setTCondition("!=");
		else if(TCondition.equals("!="))
			r.setTCondition("=");
		else if (TCondition.equals(">="))
			r.setTCondition("<=");
		else if (TCondition.equals("<="))
			r.setTCondition(">=");
		
		return r;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		boolean equals = obj1.equals(obj2);
		if(equals)
			return 1;
		else
			return 0;
		
	}	

}
