package com.fennolio.aptio.tools.amisdl.util;

import com.fennolio.aptio.tools.amisdl.core.SDLParseException;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDLUtil {
	
	public static Pattern tokenPtrn = Pattern.compile("(\\W)+ (-)?");
	public static Pattern nonWhtSpcPtrn = Pattern.compile("\\S*");
	public static Pattern alphaNumPtrn = Pattern.compile("[a-zA-Z0-9]"); 
	public static Pattern hexaNumPtrn = Pattern.compile("[a-fA-F]");
	/**
	 * Records the base the digits were read in, so the overflow handler re-reads them in that same
	 * base.
	 */
	public static int DEC_DATA=0;
	public static int HEX_DATA=1;
	public static int BIN_DATA=2;
	/**
	 * Widest accepted value in bits, not counting the sign.
	 */
	public static int MAX_BIT_LENGTH = 64;
	
	/* Methods to remove start and end quotes */
	public static String stripQuotes(String objValue)
	{																				
		// Values starting with a double or single quote go to the two-argument form. Unquoted
		// values must contain no space.
		int doubleQuotes = objValue.indexOf("\"");		// Index of double quotes found
		
		if(doubleQuotes == 0)				// If a string is double quotes enclosed
		{											 	// Strip out the double quotes
			String val = stripQuotes(objValue,"\"");  	// from beginning and the end
			return val;
		}
		else
		{
			int singleQuotes = objValue.indexOf("'");	// Index of single quotes found
			
			if(singleQuotes == 0)			// If a string is single quotes enclosed
			{											 	// Strip out the single quotes
				String val = stripQuotes(objValue,"'");  	// from beginning and the end
				return val;
			}
		}
		
		// For example, "abc def" fails with "Unknown Token: def".
		int indexOfBlank = objValue.indexOf(" "); // Index of a space found
		
		if(indexOfBlank != -1)			// A bad token found
			throw new SDLParseException("Unknown Token: "+objValue.substring(indexOfBlank+1));
		
		Matcher match = tokenPtrn.matcher(objValue);
		if(match.find())				// Check for unknown token
			throw new SDLParseException("Unknown Token: "+match.group());
		
		return objValue; 		// Return String with no quotes at start and end
	}
	
	public static String stripQuotes(String objValue, String openQuote)
	{
		// Search starts at 1 so the opening quote is not taken as its own closing quote.
		int matchQuote = objValue.indexOf(openQuote, 1);	// Find index of closing quotes
		String stripVal;
		
		if(matchQuote != -1)
		{
			stripVal =  objValue.substring(1,matchQuote); 	// Initial quotes removed
				// One character after the closing quote is skipped and anything past it is
				// rejected. For example, "\"ab\" x" fails with "Unknown Token: x".
				if(objValue.length() > matchQuote + 2)
				{
					String checkString =  objValue.substring(matchQuote + 2); 	// Closing quotes removed
					throw new SDLParseException("Unknown Token: "+checkString);
				}
		}
		else
		{
			// Without a closing quote, only the opening one is dropped: "\"ab" gives ab.
			stripVal = objValue.substring(1);	// Initial quotes removed
		}
						
		return stripVal; 		// Return String with no quotes at start and end
	}
	
	/* Method to remove comment from lines in SDL files */
	public static String stripComment(String line)
	{
		int comment;
		
		// Cuts at the first '#', even one inside quotes. The line is trimmed only when a comment
		// was cut.
		if((comment = line.indexOf('#')) != -1)	// Strip out comment from line
		{
			line = line.substring(0,comment);
			line = line.trim();
		}
			
		return line;
		
	}
	
	/* Methods to strip white spaces from a string */
	public static String stripSpace(String value)
	{
		StringBuffer buffer = new StringBuffer();	// Buffer to hold the read non space token
		Matcher match = nonWhtSpcPtrn.matcher(value); // Pattern matching
		boolean flag = true;
		
		while(flag)
		{
			// \S* also matches empty at each whitespace run and at the end. Those empty matches
			// are skipped, so " a b " gives "ab".
			flag = match.find();
			if(match.start() == match.end()){
				continue;
			}
			buffer.append(match.group());
		}	
		return buffer.toString();
	}
	
	public static String getAlphaNumericString(String value)
	{
		StringBuffer buffer = new StringBuffer();
		Matcher match = alphaNumPtrn.matcher(value); // Pattern matching
		
		// Keeps only ASCII letters and digits: "a-1_b" gives "a1b".
		while(match.find()){
			if(match.start() == match.end()){
				continue;
			}
			buffer.append(match.group());
		}
		return buffer.toString();
	}
	
	/* Method to get a list of items from a string separated by a specific regular expression */
	public static List<String> getListFromString(String original, String delimiter)
	{
		List<String> retVal = new ArrayList<String>();
		
		// Only a trailing first delimiter character is rejected. StringTokenizer treats the
		// delimiter as a set of characters and drops empty items, so "a,,b" with "," gives [a, b].
		// Empty input gives an empty list.
		if(!original.isEmpty() && original.charAt(original.length()-1) == delimiter.charAt(0))
			throw new SDLParseException(delimiter+"separater list incomplete");
		
		StringTokenizer tokenizer = new StringTokenizer(original, delimiter);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			retVal.add(token);
		}
		
		return retVal;
	}
	
	public static int getNumFromString(String objectValue)
	{
		int result = 0;
		// Null or empty gives 0. A "0x" prefix (optionally with a trailing h) or an "h" suffix
		// means hex, and a "b" suffix means binary. Otherwise the value is decimal unless a letter
		// a-f appears. So "1b" is binary 1, "0x1b" and "1bh" are 27, and "1f" is 31. Values
		// outside int, such as "0xffffffff", fail as SDLParseException.
		if (null == objectValue || objectValue.isEmpty()){
			return result;
		}
		try
		{
			objectValue=objectValue.toLowerCase();
			if(objectValue.startsWith("0x")){
				// startsWith guarantees the index is 0, so this drops exactly the prefix.
				objectValue = objectValue.substring(objectValue.indexOf("0x") + 2);
				char c = objectValue.charAt(objectValue.length()-1);
				if (c == 'h') {
					objectValue = objectValue.substring(0, objectValue.length()-1);
				}
				result = Integer.parseInt(objectValue, 16);
			} else if(objectValue.endsWith("h")){
				objectValue = objectValue.substring(0, objectValue.indexOf("h"));
				result = Integer.parseInt(objectValue, 16);
			} else if(objectValue.endsWith("b")){
				objectValue = objectValue.substring(0, objectValue.indexOf("b"));
				result = Integer.parseInt(objectValue, 2);
			} else {
				Matcher match = hexaNumPtrn.matcher(objectValue);
				if(!match.find()){
					result = Integer.parseInt(objectValue, 10);
				} else {
					result = Integer.parseInt(objectValue, 16);
				}
			}
			return result;
		}
		catch(Exception e) { throw new SDLParseException(e);	}
	}
	
	/*
	 * Method to return a Long integer from the given string value
	 * The string can be interpreted as an Hexadecimal, Decimal or a Binary value.
	 * Limitation: 
	 * 		The number must be represented in 2's complement representation and its value should fit in a long.
	 * 		It is assume that a number without an explicit unit character, i.e. 'h' or 'b', would not have leading 0s
	 * 		eg: 0000 1234 should be represented as 1234 and not 0000 1234 (Means the hex number 0x1234 and 0x00001234 are the same) 
	 */
	public static long getNumLFromString(String objectValue) 
	{
		long result = 0;
		int type = 0;
		// value keeps the whole lower-cased input for isNumber in the overflow handler, while
		// objectValue ends up holding only the digits.
		String value = "";
		
		if (null == objectValue || objectValue.isEmpty()){
			return result;
		}
		try
		{
			value = objectValue = objectValue.toLowerCase();
			if(objectValue.startsWith("0x")){
				// type is set before parsing so the handler knows the base when parseLong
				// overflows.
				type = HEX_DATA;
				objectValue = objectValue.substring(objectValue.indexOf("0x") + 2);
				char c = objectValue.charAt(objectValue.length()-1);
				if (c == 'h') {
					objectValue = objectValue.substring(0, objectValue.length()-1);
				}
				result = Long.parseLong(objectValue, 16);
			} else if(objectValue.endsWith("h")){
				type = HEX_DATA;
				objectValue = objectValue.substring(0, objectValue.indexOf("h"));
				result = Long.parseLong(objectValue, 16);
			} else if(objectValue.endsWith("b")){
				type = BIN_DATA;
				objectValue = objectValue.substring(0, objectValue.indexOf("b"));
				result = Long.parseLong(objectValue, 2);
			} else {
				Matcher match = hexaNumPtrn.matcher(objectValue);
				if(!match.find()){
					type = DEC_DATA;
					result = Long.parseLong(objectValue, 10);
				} else {
					type = HEX_DATA;
					result = Long.parseLong(objectValue, 16);
				}
			}
			return result;
		}
		catch(NumberFormatException nfe) 
		{	
			// Check if the string is a valid number; otherwise rethrow as a parse error.
			if(!isNumber(value)) throw new SDLParseException(nfe);
			
			// Check if the string is within the range of acceptable values (Length, inBits <= 64)
			BigInteger intVal = null;
			if (type == HEX_DATA)
				intVal = new BigInteger(objectValue, 16);
			else if(type == BIN_DATA)
				intVal = new BigInteger(objectValue, 2);
			else if(type == DEC_DATA)
					intVal = new BigInteger(objectValue);
			// Values needing up to 64 bits are kept as their two's-complement long:
			// "0xffffffffffffffffh" gives -1, while "0x1" followed by 16 zeros fails.
			if (intVal.bitLength() > MAX_BIT_LENGTH) throw new SDLParseException(nfe);

			// Assign the Long value of the BigInteger to return value
			result = intVal.longValue();
			return result;
		}
		catch(Exception e) { throw new SDLParseException(e);	}
	}
	
	public static BigInteger getNumBigIntegerFromString(String objectValue) 
	{
		BigInteger result = null;
		int type = 0;
		String value = "";
		// Null or empty gives null rather than zero. The forms are the same as in
		// getNumLFromString, but a result within 64 bits is returned unchanged, so
		// "0xffffffffffffffff" stays positive.
		if (null == objectValue || objectValue.isEmpty()){
			return result;
		}
		try
		{
			value = objectValue = objectValue.toLowerCase();
			if(objectValue.startsWith("0x")){
				type = HEX_DATA;
				objectValue = objectValue.substring(objectValue.indexOf("0x") + 2);
				char c = objectValue.charAt(objectValue.length()-1);
				if (c == 'h') {
					objectValue = objectValue.substring(0, objectValue.length()-1);
				}
				result = new BigInteger(objectValue, 16);
			} else if(objectValue.endsWith("h")){
				type = HEX_DATA;
				objectValue = objectValue.substring(0, objectValue.indexOf("h"));
				result = new BigInteger(objectValue, 16);
			} else if(objectValue.endsWith("b")){
				type = BIN_DATA;
				objectValue = objectValue.substring(0, objectValue.indexOf("b"));
				result = new BigInteger(objectValue, 2);
			} else {
				Matcher match = hexaNumPtrn.matcher(objectValue);
				if(!match.find()){
					type = DEC_DATA;
					result = new BigInteger(objectValue, 10);
				} else {
					type = HEX_DATA;
					result = new BigInteger(objectValue, 16);
				}
			}
			// This exception is caught below and wrapped again like any other failure.
			if (result.bitLength() > MAX_BIT_LENGTH) throw new SDLParseException();;
			return result;
		}
		catch(Exception e) { throw new SDLParseException(e);}
	}
	
	
	/** Helper Methods */
	public static boolean getBoolean(String sdlObjType) {
		
			// Quotes are stripped first, so "\"Yes\"" is accepted; the comparison ignores case.
			sdlObjType = SDLUtil.stripQuotes(sdlObjType);
			if(sdlObjType.equalsIgnoreCase("True") || sdlObjType.equalsIgnoreCase("Yes")){
				return true;
			} else if(sdlObjType.equalsIgnoreCase("False") || sdlObjType.equalsIgnoreCase("No")){
				return false;
			} else{
				throw new SDLParseException("Expected values True/False/Yes/No !");
			}
	}
	
	public static boolean isNumber(String objectValue)
    {
		// If it is null, then it is not a number
		if (null == objectValue){
			return false;
		}
		objectValue=objectValue.toLowerCase();
		int radix = 10;
		// The radix is chosen by the same prefix and suffix rules as the parsers. "0x" alone
		// leaves no digits and gives false.
		if(objectValue.startsWith("0x")){
			objectValue = objectValue.substring(objectValue.indexOf("0x") + 2);
			if(objectValue.endsWith("h")){
				objectValue = objectValue.substring(0, objectValue.length()-1);
			}
			radix = 16;
		} else if(objectValue.endsWith("h")){
			objectValue = objectValue.substring(0, objectValue.indexOf("h"));
			radix = 16;
		} else if(objectValue.endsWith("b")){
			objectValue = objectValue.substring(0, objectValue.indexOf("b"));
			radix = 2;
		} else {
			Matcher match = hexaNumPtrn.matcher(objectValue);
			if(match.find()){
				radix = 16;
			}
		}
        int len = objectValue.length();
        // If length > 0
        if (len > 0) {
            // A '-' is allowed only at position 0; every later character must be a digit in the
            // radix.
            if (objectValue.charAt(0) == '-') {
                if (len == 1) // length is 1 & character is '-', so cannot be number 
                    return false;
            }
            else if (Character.digit(objectValue.charAt(0), radix) < 0){
            	return false;
            }
            for (int i = 1; i < len; i++) {
            	if (Character.digit(objectValue.charAt(i),radix) < 0){
            		return false;
            	}
            }
            // If it reaches here, the value is a number, so return true
            return true;
        }
        // Zero length means not a number
        return false;
    }
	
	/**
	 * Returns Relative path for file/folder names
	 */
	public static String getRelativePath(String sBasePath, String sTargetPath) {
		// Adds one ".." per component of the target, then the base, and ensures a trailing
		// separator. With "/" as separator, target "a/b" and base "src" give "../../src/", and an
		// empty target gives "./src/". Split drops trailing empty parts, so "a/b/" also counts as
		// two.
		String rPath = "";
		if (!sTargetPath.isEmpty()) {
			// The backslash escapes the separator for the regex, which is needed when the
			// separator is "\".
			String[] sPath = sTargetPath.split("\\" + File.separator);
			for (String sDir : sPath) {
				rPath += ".." + File.separator;
			}
		} else {
			rPath += "." + File.separator;
		}
		rPath = rPath.concat(sBasePath);
		if (!rPath.endsWith(File.separator)) {
			rPath += File.separator;
		}
		return rPath;
	}
	
	public static String checkforUI(String token, int radix) {
		try{
			// Radix 16 gives "0" plus lower-case hex plus "h": "255" gives "0ffh" and "-1" gives
			// "0ffffffffffffffffh". Any other radix, or a token that does not parse, is returned
			// unchanged.
			if(radix==10) token = Long.toString(getNumLFromString(token));
			else if(radix==16){
				token = "0"+Long.toHexString(getNumLFromString(token))+"h"; // Convert to hexadecimal with 'h' suffix
			}
		}catch(SDLParseException e){
			//If above conversions not parse, then leave token as it is
		} catch(NumberFormatException e){
			BigInteger intVal = null;
			intVal = new BigInteger(token,16) ; 
			token = intVal.toString();
		} 
		return token;
	}
	
}
