package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.SDLModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains the basic information about a 
 * SDL object.
 */
public abstract class BaseToken implements Cloneable {

	/* Name is the value that follows the SDL Object keyword. */
	String name = "";

	/*
	 * Flag token is a hex value. It provides more details about the
	 * SDL Object.
	 */
	public int flag = 0x8;

	/*
	 * Help string is a string token that follows the Help keyword. 
	 * It contains the help about using the object.
	 */
	String help = "";

	/*
	 * Dependency expression is a dynamic method. This will evaluate
	 * the Token based on each applicable Token and respective rule. 
	 */
	Boolean dependencyRule = null;

	/* Array to store expression. */
	List<TokenDependRule> dependencyExpr = new ArrayList<TokenDependRule>();

	/* True when the token is locked. */
	boolean lockMode = false;

	/* False - Token is deactivated, True ? activated. */
	boolean activeMode = true;

	/* Reference to the parent sdl model. */
	private SDLModel sdlModel = null;

	String Supported_Arcs = "";

	String Supported_Types = "";

	/* Holds comments attached to the object. */
	String comments = "";

	private String disableType = "";
	
	int lineNumber = 0;

	/* Common SDL Keywords. */
	public static final String OBJECT_TOKEN = "Token";  //Token
	public static final String OBJECT_NAME = "Name";  //Token unique identifier
	public static final String OBJECT_TITLE = "Title"; 
	public static final String OBJECT_FLAG = "Flag";  
	public static final String OBJECT_HELP = "Help";  
	public static final String OBJECT_ARCH = "Arch";  //Takes PEI/DXE/SMM etc
	public static final String OBJECT_MODULE_TYPE = "ModuleTypes";  //Takes BS_DRIVER, DXE_RUNTIME_DRIVER etc
	public static final String DISABLE_FLAG = "Disable";
	public static final String LOCK_FLAG = "Lock";

	/* Bit representations used by flag. */
	public static final int ACTIVE_FLAG = 0x08;
	/**
	 * Setting this bit is what setLockBit does and what parseFlags reads as locked. The default
	 * flag 0x8 leaves it clear, so a new token starts active and unlocked.
	 */
	public static final int NLOCK_FLAG = 0x100; //This is the nolock representation
	public static final int OVERRIDE_FLAG = 0x80;

	abstract public SDLObjCommands[] getSDLGroupObjects();
	abstract public void resetSDLGroupObjects();

	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
		// parseFlags recomputes lockMode and activeMode from the new bits, so isActive and
		// isLocked follow the replaced value.
		parseFlags();
	}
	public String getHelp() {
		return help;
	}
	public void setHelp(String help) {
		this.help = help;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Add new expression into the local expression list.
	 */
	public void addDependencyExpr(String dependencyExpr) {
		// The input is NAME COND VALUE: "\"FOO\" \"=\" \"1\"" gives (FOO, =, 1), and FOO;1 also
		// gives (FOO, =, 1). The input must be non-empty, and a quoted part with no closing quote
		// makes substring throw StringIndexOutOfBoundsException.
		String Tname = " ";
		String TCondition = " ";
		String TRule = " ";
		int endindex = -1;

		if (dependencyExpr.charAt(0) == '"' || dependencyExpr.charAt(0) == '\'') {

			if (dependencyExpr.charAt(0) == '"') {
				Tname = dependencyExpr.substring(1, dependencyExpr.indexOf("\"", 1));
				endindex = dependencyExpr.indexOf("\"", 1) + 1;
			}
			if (dependencyExpr.charAt(0) == '\'') {
				Tname = dependencyExpr.substring(1, dependencyExpr.indexOf("'", 1));
				endindex = dependencyExpr.indexOf("'", 1) + 1;
			}
		} else {
			// The class excludes letters, digits, underscore and parentheses, so the name ends at
			// the first other character and any parentheses stay inside the name.
			Pattern ptrn = Pattern.compile("[^(a-zA-Z_0-9)]");
			Matcher match = ptrn.matcher(dependencyExpr);
			boolean flag = match.find();
			if (!flag) {
				throw new SDLParseException("Token name excepted");
			} else {
				// match.end() - 1 is the index of the stopping character. For "FOO ;1" it is 3,
				// giving the name "FOO". A string made only of name characters has no stop and is
				// rejected.
				Tname = dependencyExpr.substring(0, match.end() - 1);
				endindex = match.end() - 1;
			}
		}
		dependencyExpr = dependencyExpr.substring(endindex).trim();

		//Retrieving conditional operator from the tokens
		if (dependencyExpr.charAt(0) == '"' || dependencyExpr.charAt(0) == '\'') {

			if (dependencyExpr.charAt(0) == '"') {
				TCondition = dependencyExpr.substring(1, dependencyExpr.indexOf("\"", 1));
				endindex = dependencyExpr.indexOf("\"", 1) + 1;
			}
			if (dependencyExpr.charAt(0) == '\'') {
				TCondition = dependencyExpr.substring(1, dependencyExpr.indexOf("'", 1));
				endindex = dependencyExpr.indexOf("'", 1) + 1;
			}
			boolean validCondit = validateCondition(TCondition);
			if (!validCondit)
				throw new SDLParseException("Invalid conditional operator(use '=','!=','<','>','<=','>=','&','|')");

		} else {
			// Here the text never starts with a double quote, so this test always passes. An
			// unquoted operator is refused, and only ';' is accepted, standing for "=".
			if (dependencyExpr.indexOf("\"") != 0) {
				if (dependencyExpr.charAt(0) != ';')
					throw new SDLParseException("Conditional operator is expected in Token Object");
				TCondition = "=";
				endindex = 1;
			}
		}
		dependencyExpr = dependencyExpr.substring(endindex).trim();

		//Retrieving Token value from the Tokens
		TRule = SDLUtil.stripQuotes(dependencyExpr);
		if (TRule.length() == 0)
			throw new SDLParseException("Conditional value is expected");

		this.dependencyExpr.add(new TokenDependRule(Tname, TCondition, TRule));
	}

	/**
	 * Validate the conditional operators in token Dependency Expression
	 * @param condition,contains operators
	 * @return boolean
	 */
	private boolean validateCondition(String condition) {
		// Exactly these eight operators are accepted. Symbols have no case, so equalsIgnoreCase
		// acts as plain equality.
		if (condition.equalsIgnoreCase("=") || condition.equalsIgnoreCase("!=")
				|| condition.equalsIgnoreCase("<") || condition.equalsIgnoreCase(">")
				|| condition.equalsIgnoreCase("<=") || condition.equalsIgnoreCase(">=")
				|| condition.equalsIgnoreCase("&")|| condition.equalsIgnoreCase("|"))
			return true;
		else
			return false;
	}

	/**
	 * Returns the live list, so a caller that adds to it changes this token.
	 */
	public List<TokenDependRule> getDependencyExpr() {
		return dependencyExpr;
	}
	public void setDependencyExpr(List<TokenDependRule> dependencyExpr) {
		this.dependencyExpr = dependencyExpr;
	}


	/**
	 * Reset the active bit for the SDL Object.
	 */
	public void resetActiveBit()
	{
		flag = flag & (~ACTIVE_FLAG);
		activeMode = false;
	}

	/**
	 * Set the lock bit for the SDL Object.
	 */
	public void setLockBit()
	{
		flag = flag | NLOCK_FLAG;
		lockMode = true;
	}

	public boolean isLocked()
	{
		return lockMode;
	}

	public boolean isActive()
	{
		return activeMode;
	}

	/**
	 * Parse the flag and set appropriate bits.
	 */
	public void parseFlags()
	{
		lockMode = (flag & NLOCK_FLAG) == NLOCK_FLAG;
		activeMode = (flag & ACTIVE_FLAG) == ACTIVE_FLAG;
	}

	/**
	 * Picks flag depending on value of first argument.
	 * Swithces on/off the flag depending on the flagVal
	 * @param tokenOption -- Yes/No/On/Off
	 * @param Mnemonic -- Flag
	 */
	public void setFlagOption(String tokenOption,int Mnemonic)
	{
		// Mnemonic may hold several bits, which are set or cleared together. lockMode and
		// activeMode are not updated here, so isActive and isLocked can disagree with flag until
		// parseFlags runs.
		if(checkFlagOption(tokenOption)){
			flag=flag|Mnemonic;
		}else{
			flag = flag & (~Mnemonic);
		}
	}
	
	/**
	 * Verifies if the flag is on or off
	 */
	public boolean getFlagOption(int Mnemonic)
	{
		// True only when every bit in the mask is set, so a mask of 0 always gives true.
		if( (flag & Mnemonic) == Mnemonic)
			return true;
		else
			return false;
	}
	/**
	 * Returns boolean value depending on "Yes/On" "No/Off" values
	 * 
	 * @param value --- Can be Yes/No/On/Off
	 * @return true for On/Yes
	 * 		   false for Off/No
	 */
	public boolean checkFlagOption(String value){		
		if((value.equalsIgnoreCase("Yes")) || (value.equalsIgnoreCase("On"))){
			return true;
		}else if((value.equalsIgnoreCase("No")) ||(value.equalsIgnoreCase("Off"))){
			return false;
		}else
			throw new SDLParseException("Expected values Yes/No/On/Off !");
	}

	/**
	 * Initialize different fields of the SDL Object.
	 */
	public boolean initObjValues(String sdlObject, String objectType) {
		// Returns true when the keyword belongs to the base set, so subclasses try their own only
		// after this fails. Flag replaces the whole value, so a Flag line read after Disable or
		// Lock undoes them. "No" for Disable or Lock leaves the flag unchanged. Title is not
		// handled and returns false.
		if (sdlObject.equalsIgnoreCase(OBJECT_NAME))
			this.setName(SDLUtil.stripQuotes(objectType));
		else if (sdlObject.equalsIgnoreCase(OBJECT_FLAG))
			setFlag(SDLUtil.getNumFromString(objectType));
		else if (sdlObject.equalsIgnoreCase(DISABLE_FLAG)) {
			String token = SDLUtil.stripQuotes(objectType);
			if(checkFlagOption(token))
				resetActiveBit();
		} else if(sdlObject.equalsIgnoreCase(LOCK_FLAG)) {
			String token = SDLUtil.stripQuotes(objectType);
			if(checkFlagOption(token))
				setLockBit();
		} else if (sdlObject.equalsIgnoreCase(OBJECT_TOKEN))
			addDependencyExpr(objectType);
		else if(sdlObject.equalsIgnoreCase(OBJECT_HELP))
			setHelp(SDLUtil.stripQuotes(objectType));
		else if(sdlObject.equalsIgnoreCase(OBJECT_ARCH))
			this.setSupported_Arcs(SDLUtil.stripQuotes(objectType));
		else if(sdlObject.equalsIgnoreCase(OBJECT_MODULE_TYPE))
			this.setSupported_Types(SDLUtil.stripQuotes(objectType));
		else
			return false;
		  return true;
	}
	
	/**
	 * Get the SDL Object value based on object type specified.
	 * @param attribute string containing Object type to query. 
	 * @return string value of the specified Object.
	 */
	public String getObjValues(String attribute)
	{
		// Unknown attributes, including Title and Flag, give "".
		String value = "";
		if (attribute.equalsIgnoreCase(OBJECT_TOKEN))
			value = getDToken(this);
		else if(attribute.equalsIgnoreCase(OBJECT_HELP))
		    value =	getHelp();
		else if(attribute.equalsIgnoreCase(OBJECT_ARCH))
			value = getSupported_Arcs();
		else if(attribute.equalsIgnoreCase(OBJECT_MODULE_TYPE))
			value = getSupported_Types();
		else if(attribute.equalsIgnoreCase(DISABLE_FLAG)){
			value = getEnable((getFlag()&ACTIVE_FLAG) ^ ACTIVE_FLAG);
		} else if(attribute.equalsIgnoreCase(LOCK_FLAG)){
			value = getEnable(getFlag()&NLOCK_FLAG);
		} else if(attribute.equalsIgnoreCase(OBJECT_NAME)) 
			value = getName();
		return value;
	}
	
	/**
	 * Gets the details of Dpendency expression for existed token in objDisplay
	 * 
	 * @param cloneToken -Object of base token.
	 * @return String value of dependency token
	 */
	public String getDToken(BaseToken cloneToken ){
		String cloneVal = "";
		for(TokenDependRule oldExp: cloneToken.getDependencyExpr()){
			// Each rule is written unquoted as "NAME COND RULE; ", so (FOO, =, 1) gives "FOO = 1;
			// " with the trailing separator. The argument's rules are read, not this token's.
			cloneVal = cloneVal+oldExp.getTName() +" "+oldExp.getTCondition() +" "+oldExp.getTRule()+"; ";
		}
		return cloneVal;
	}
	
	/**
	 * This method is used to display the SDL Object values.
	 */
	public String toString()
	{
		StringBuffer disp = new StringBuffer();
		disp.append("Name - " + getName() + "\n");
		// The default flag 0x8 prints as 1000.
		disp.append("flag - " + Integer.toBinaryString(getFlag()) + "\n");
		disp.append("Active - " + isActive() + "\n");
		disp.append("Lock - " + isLocked() + "\n");
		disp.append("Help - " + getHelp() + "\n");
		disp.append("Size of expression " + getDependencyExpr().size() + "\n");
		Object array[] = getDependencyExpr().toArray();
		TokenDependRule rule = null;
		for (int i = 0; i < array.length; i++) {
			rule = (TokenDependRule) array[i];
			disp.append("Token" + "\nTokenname " + rule.getTName() + " Condition " + rule.getTCondition() + " Rule " +rule.getTRule() + "\n");
		}
		return disp.toString();
	}

	public void addSDLModel(SDLModel sdlModel) {
		this.sdlModel = sdlModel;
	}
	public SDLModel getSDLModel() {
		return sdlModel;
	}
	public void setSDLModel(SDLModel sdlModel) {
		this.sdlModel = sdlModel;
	}
	public String getSupported_Arcs() {
		return Supported_Arcs;
	}
	public void setSupported_Arcs(String supported_Arcs) {
		Supported_Arcs = supported_Arcs;
	}
	public String getSupported_Types() {
		return Supported_Types;
	}
	public void setSupported_Types(String supported_Types) {
		Supported_Types = supported_Types;
	}

	public String getComments() {
		return comments;
	}
	public void addComments(String comment){
		// Each call prefixes a newline, so after the first comment the text starts with "\n".
		comments = comments + "\n" +comment;
	}

	public String getDisableType() {
		return disableType;
	}
	public void setDisableType(String disableType) {
		this.disableType = disableType;
	}
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	public int getLineNumber() {
		return lineNumber;
	}
	/**
	 * Adds a difference entry for numeric values; values equal to
	 * Long.MAX_VALUE or Integer.MAX_VALUE are shown as empty.
	 * 
	 * @param Tokentype String containing token type.
	 * @param oldVal Old value of the Object.
	 * @param newVal New value of the Object.
	 * @param cloneVal Clone value of the Object.
	 * @param list Contains old/new/list value.
	 */
	public void addDiffHex(String Tokentype,long oldVal,long newVal,long cloneVal,List<AttributeDifference> list){
		String oldvalue="";
		String newValue="";
		String cloneValue="";
		// An int field held at Integer.MAX_VALUE widens to the same long, so the second test
		// catches it. Values are written in decimal by String.valueOf.
		if(((oldVal != Long.MAX_VALUE)&&(oldVal != Integer.MAX_VALUE)) )
			oldvalue = String.valueOf(oldVal);
		if(((newVal != Long.MAX_VALUE) && (newVal != Integer.MAX_VALUE)) )
			newValue = String.valueOf(newVal);
		if(((cloneVal != Long.MAX_VALUE) && (cloneVal != Integer.MAX_VALUE)) )
			cloneValue = String.valueOf(cloneVal);
		list.add( new AttributeDifference(Tokentype,oldvalue,newValue,cloneValue));
	}
	
	/**
	 * Generates Yes value on an SDL Token flag.
	 * 
	 * @param x integer value.
	 * @return "Yes" for a non-zero value, otherwise an empty string.
	 */
	public String getEnable(int x){
		if(x != 0)
			return "Yes";
		else
			return "";
	}

	/**
	 * Check if Dependecy expression has been modified between two 
	 * SDL Objects of the same kind.
	 * 
	 * @param old First Object to be compared.
	 * @param newToken Second Object to be compared.
	 * @return boolean value depending on the difference.
	 */
	public boolean checkDependencyExp(List<TokenDependRule> old ,List<TokenDependRule> newToken){
		boolean retrn = true;
		// Only checks that each old rule has a same-named new rule (case-insensitive) with equal
		// condition and value. Every same-named new rule must match, and extra new rules go
		// unnoticed, so callers compare list sizes first. An empty old list gives true.
		for(TokenDependRule oldExp: old){
			boolean objectFound = false;
			for(TokenDependRule newExp: newToken){
				if(oldExp.getTName().equalsIgnoreCase(newExp.getTName())){
					objectFound = true;
					if(!oldExp.getTCondition().equalsIgnoreCase(newExp.getTCondition())){
						retrn = false;
						break;
					}
					if(!oldExp.getTRule().equalsIgnoreCase(newExp.getTRule())){
						retrn = false;
						break;
					}
				}
			}
			if(objectFound==true && retrn==false)
				return retrn;
			if(objectFound==false){
				retrn = false;
				return retrn;
			}
		}
		return retrn;
	}
	
	/**
	 * Process the DependencyExpression differences and update in the list value
	 * 
	 * @param Tokentype String containing token type.
	 * @param old First List to be compared.
	 * @param newToken Second List to be compared.
	 * @param cloneToken List of the clone's expressions.
	 * @param list List variable to be updated.
	 */
	public void addDependencyExp(String Tokentype,List<TokenDependRule> old ,List<TokenDependRule> newToken ,List<TokenDependRule> cloneToken,List<AttributeDifference> list){
		String oldval = "";
		String newVal = "" ;
		String cloneVal = "";

		if(!old.isEmpty()){	
			for(TokenDependRule oldExp: old){
				// Unlike getDToken, each part is quoted: (FOO, =, 1) gives "\"FOO\" \"=\" \"1\";
				// ".
				oldval = oldval + "\"" +oldExp.getTName() + "\" \""+oldExp.getTCondition()+ "\" \"" +oldExp.getTRule()+ "\"";
				oldval= oldval +"; ";
			}	
		}
		if(!newToken.isEmpty()){
			for(TokenDependRule oldExp: newToken){
				newVal = newVal + "\"" +oldExp.getTName() + "\" \""+oldExp.getTCondition()+ "\" \"" +oldExp.getTRule()+ "\"";
				newVal= newVal +"; ";
			}
		} 
		if(!cloneToken.isEmpty()){
			for(TokenDependRule oldExp: cloneToken){
				cloneVal = cloneVal + "\"" +oldExp.getTName() + "\" \""+oldExp.getTCondition()+ "\" \"" +oldExp.getTRule()+ "\"";
				cloneVal= cloneVal +"; ";
			}
		}
		list.add( new AttributeDifference(Tokentype,oldval,newVal,cloneVal));
	}
	
	/**
	 * Compares two SDL objects and outputs difference(where ever applicable).
	 * 
	 * @param token Object to be compared with this one.
	 * @param cloneToken Object supplying the clone values.
	 * @return List containing Attribute difference.
	 */
	public List<AttributeDifference> isDifferent(BaseToken token,BaseToken cloneToken){
		// this supplies the old column, token the new one and cloneToken the third. cloneToken
		// must not be null, because its fields are read directly.
		List<AttributeDifference> list = new ArrayList<AttributeDifference>();
		
		// help starts as "" but setHelp accepts null, hence the null cases.
		if(token.help!=null && help!=null){
			if(!token.help.equalsIgnoreCase(help)){
				list.add( new AttributeDifference(OBJECT_HELP,help,token.help,cloneToken.help));
			}
		}else if((token.help!=null && help== null) || (token.help==null && help!= null)){
			list.add( new AttributeDifference(OBJECT_HELP, help, token.help, cloneToken.help));
		}

		// Equal non-empty lists are compared rule by rule. Lists of different length are always
		// reported, and two empty lists report nothing.
		if(token.dependencyExpr.size()>0 && token.dependencyExpr.size() == dependencyExpr.size()){
			boolean exp = checkDependencyExp(getDependencyExpr(),token.getDependencyExpr());
			if(!exp){
				addDependencyExp(OBJECT_TOKEN, getDependencyExpr(),token.getDependencyExpr(),cloneToken.getDependencyExpr(), list);
			}
		}else if(token.dependencyExpr.size()>dependencyExpr.size() || token.dependencyExpr.size()<dependencyExpr.size()){
			addDependencyExp(OBJECT_TOKEN, getDependencyExpr(),token.getDependencyExpr(),cloneToken.getDependencyExpr(), list);
		}
		return list;
	}
	/**
	 * Compare the flags and add to difference list.
	 * 
	 * @param tokenFlag flag of SDL object.
	 * @param cloneFlag flag of second SDL object.
	 * @param list list variable to be updated.
	 */
	public void checkFlagPattern(int tokenFlag,int cloneFlag,List<AttributeDifference> list){
		
		// The Disable difference is skipped when tokenFlag is 0. Values are XORed with
		// ACTIVE_FLAG, so "Yes" means the active bit is clear. For example, flag 0x8 against
		// tokenFlag 0x100 gives "" as old and "Yes" as new.
		if(tokenFlag!=0 && ((flag & ACTIVE_FLAG) != (tokenFlag & ACTIVE_FLAG)))
			list.add( new AttributeDifference(DISABLE_FLAG,getEnable(((flag & ACTIVE_FLAG) ^ ACTIVE_FLAG)),tokenFlag==0? "" : getEnable(((tokenFlag & ACTIVE_FLAG) ^ ACTIVE_FLAG)),
																							cloneFlag==0? "" : getEnable(((cloneFlag & ACTIVE_FLAG) ^ ACTIVE_FLAG))));
		// Lock is compared for any tokenFlag, including 0.
		if( (flag & NLOCK_FLAG) != (tokenFlag & NLOCK_FLAG) )
			list.add( new AttributeDifference(LOCK_FLAG,getEnable(flag & NLOCK_FLAG),getEnable(tokenFlag & NLOCK_FLAG),getEnable(cloneFlag & NLOCK_FLAG)));
	}
	/**
	 * Compare two Objects and outputs the equality result.
	 *
	 * @param obj First object to compare.
	 * @return boolean value depending on the equality comparison
	 * result.
	 */
	@Override
	public boolean equals(Object obj) {		
		// Anything that is not a BaseToken gives false. Name, help and
		// rules are compared case-insensitively, and flag is not compared here.
		if (!(obj instanceof BaseToken))
			return false;
		BaseToken token = (BaseToken) obj;

		if(token.name!=null && name!=null){
			if(!token.getName().equalsIgnoreCase(this.getName())){
				return false;
			}
		}else if((token.name!=null && name== null) || (token.name==null && name!= null)){
			return false;
		}
		if(token.help!=null && help!=null){
			if(!token.help.equalsIgnoreCase(help)){
				return false;
			}
		}else if((token.help!=null && help== null) || (token.help==null && help!= null)){
			return false;
		}
		if(token.dependencyExpr.size()>0 && token.dependencyExpr.size() == dependencyExpr.size()){
			boolean exp = checkDependencyExp(getDependencyExpr(),token.getDependencyExpr());
			if(!exp){
				return false;
			}
		}else if(token.dependencyExpr.size()>dependencyExpr.size() || token.dependencyExpr.size()<dependencyExpr.size()){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return CoreUtils.caseInsensitiveHash(name);
	}

    @Override
    public BaseToken clone() throws CloneNotSupportedException {
    	// The clone gets its own dependencyExpr list, but shares the rules and sdlModel
    	// with the original.
    	BaseToken copy = (BaseToken) super.clone();
    	copy.dependencyExpr = dependencyExpr == null ? null : new ArrayList<TokenDependRule>(dependencyExpr);
    	return copy;
    }	
}
