package com.fennolio.aptio.tools.amisdl.core;

import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.math.BigInteger;
import java.util.Stack;

/**
 * TokenArithmetic class
 * 
 */
public class TokenArithmetic {

	private int bracesCount;
	private SDLProcessor sdlProcessor;
	private TokenExpParser tokenExpParser=null;

	/**
	 * Constructor.
	 * 
	 * @param sdlProcessor
	 */
	public TokenArithmetic(SDLProcessor sdlProcessor) {

		this.sdlProcessor = sdlProcessor;
	}

	/**
	 * performArithmetic method will do arithmetic operation.
	 * This method will check input is valid or not. If it is math exp process it.
	 * @param value input value
	 * @param flag (i) flag 
	 * @return arithmetic result as string
	 */
	public String performArithmetic(String value, int flag) {
		
		String result = "";
		if (value==null || value.length() == 0)
			return null;
		
		// With no operator character the value is returned unchanged, and an overflow only sets
		// error flag 2. Flag 512 checks against SDLUtil.MAX_BIT_LENGTH, and any other flag checks
		// the unsigned 32-bit range.
		if (!isMathExp(value)) {
			if (flag!=512)
				isOverFlowValue(SDLUtil.getNumLFromString(value));
			else
				isOverFlowValue(SDLUtil.getNumBigIntegerFromString(value));
			return value;
		}
		
		// A fresh parser is made on each call because TokenExpParser never rewinds, and the
		// recursive group conversion shares it.
		tokenExpParser = new TokenExpParser();
		tokenExpParser.setBuffer(value);
		clearBracesCount();
		String postFix = getPostFixExpression(flag);
		// Unbalanced brackets set error flag 1 and give null.
		if(!checkBracesCount())
			return null;
		result = getPostFixValue(postFix, flag);
		return result;
	}

	/**
	 * clear braces count
	 * 
	 */
	 public void clearBracesCount()
	 {
		 bracesCount=0;
	 }
	
	/**
	 * Negate the given value and format it as a 32-bit hexadecimal string
	 * 
	 * @param value numeric string
	 * @return hexadecimal string
	 */
	public String getHexadecimalValue(String value) {

		// (-1 - n) is ~n, so adding 1 after the int cast gives -n in 32 bits: "5" becomes
		// 0xfffffffb.
		int decimalValue = (int) (-1 - SDLUtil.getNumLFromString(value)) + 1;
		return String.format("0x%x", decimalValue);
	}

	/**
	 * Check exp is arithmetic oepration
	 * 
	 * @param exp exp to be checked
	 * @return true if exp is arithmetic operation otherwise false
	 */
	public static boolean isMathExp(String exp) {
		boolean isMath = false;
		exp = exp.trim();
		// Any '-' counts, so a negative literal such as "-5" is parsed as well.
		if (exp.contains("+") || exp.contains("-") || exp.contains("*")
				|| exp.contains("/") || exp.contains("<") || exp.contains(">")
				|| exp.contains("&") || exp.contains("|")) {
			isMath = true;
		}
		return isMath;
	}
	
	/**
	 * Convert the expression to postfix expression
	 * @param flag (i) flag
	 * @return postfix expression
	 */
	 public String getPostFixExpression(int flag)
	 {
		 Stack<String> opStack = new Stack<String>();
		 String nextToken="";
		 String postfix="";
		 while(tokenExpParser.isTokenAvailable())
		 {
			 	// The recursive call consumes input through the matching ')', and the group is
			 	// evaluated at once, so only its value enters postfix. An empty group "()" makes
			 	// the whole result null.
			 	if(tokenExpParser.isOpenBracket())
				{
				 	bracesCount++;
				 	tokenExpParser.getToken();
				 	String subExp = getPostFixExpression(flag);
				 	if(subExp==null || subExp.isEmpty())
				 		return null;
				 	String res = getPostFixValue(subExp,flag);
				 	if(res!=null && !res.isEmpty())
				 		postfix=postfix+res.trim()+" ";
				 	continue;
				}
			 	else if(tokenExpParser.isCloseBracket())
				{
					// A stray ')' at top level stops conversion with the rest unread and leaves
					// bracesCount negative for checkBracesCount.
					bracesCount--;
					tokenExpParser.getToken();
					break;
				}
			 if(!tokenExpParser.isOperator())
			 {
				 nextToken = tokenExpParser.getNextToken().trim();
				 if(nextToken!=null && !nextToken.isEmpty())
					 postfix=postfix+nextToken.trim()+" ";
				 continue;
			 }
			 else
			 {
				 String op = tokenExpParser.getToken();
				 if(opStack.isEmpty())
				 {
					 // An operator opening the expression or a group is unary: '+' is dropped and
					 // any other is glued to the next operand, so "-3" stays one token.
					 if(postfix.isEmpty())
					 {
						 String nextTok = tokenExpParser.getNextToken().trim();
						 if(!nextTok.isEmpty())
						 {
							 if(op.trim().equals("+"))
							 {
								 postfix=nextTok+" ";
								 continue;
							 	}
						 	else
						 	{
						 		postfix = op.trim()+nextTok+" ";
						 		continue;
						 	}
					 	}
					 	else
					 	{
					 		// When a bracket comes next, the bare sign joins the group value, so
					 		// "-(5)" gives "-5". A lone sign later fails evaluation with error
					 		// flag 1.
					 		postfix = op.trim();
					 		continue;
					 	}
					}
				 	else
					 {
						opStack.add(op.trim());
						continue;
					 }
				 }
				 else
				 {
					 // Only strictly higher precedence is stacked, so operators of equal level are
					 // evaluated left to right.
					 if(getPrecedence(opStack.peek())<getPrecedence(op))
					 {
						 opStack.add(op.trim());
						 continue;
					 }
					 else
					 {
						 while(!opStack.isEmpty())
						 {
							 String topOp = opStack.pop();
							 postfix=postfix+topOp+" ";
							 if(opStack.isEmpty())
								 break;
							 if(getPrecedence(opStack.peek())<getPrecedence(op))
								 break;
						 }
						 opStack.add(op.trim());
					 }
				 }
			 }
		 }
		 while(!opStack.isEmpty())
		 {
			 postfix=postfix+opStack.pop()+" ";
		 }
		 return postfix;
	 }
	
	/**
	 * check braces count
	 * @return true if braces count is zero else false
	 */
	 public boolean checkBracesCount()
	 {
		 if(bracesCount !=0)
		 {
				sdlProcessor.setErrorFlag(1);
						return false;
		 }
		 return true;
	 }
	/**
	 * get postfix expression  and evaluate that expression
	 * @param postFix postFix
	 * @param flag (i) flag
	 * @return postfix exp value
	 */
	 public String getPostFixValue(String postFix,int flag)
	 {
		String postFixValue="";
		if(postFix!=null && !postFix.isEmpty())
		{
			 String[] tokens =postFix.split(" ");
			 Stack<String> operandsStack = new Stack<String>();
			 if(tokens!=null)
			 {
				 for (int i = 0; i < tokens.length; i++) {
					if(isOperator(tokens[i]))
					{
						//pop operands and calculation and put back the results
						if(operandsStack.size()<2)
						{
							// Too few operands, such as a lone sign, is error flag 1. Nulling the
							// stack makes the check below fail too, so "" is returned.
							operandsStack=null;
							sdlProcessor.setErrorFlag(1);
							break;
						}
						String rightVal = operandsStack.pop();
						String leftVal = operandsStack.pop();
						String result = performCalculation(leftVal,rightVal,tokens[i],flag);
						// A null here means overflow with flag 2 already set, and the whole
						// evaluation yields "".
						if(result==null || result.isEmpty())
							return "";
						operandsStack.add(result);
					}
					else
					{
						//push operands
						operandsStack.add(tokens[i]);
						continue;
					}
				}
				if(operandsStack==null || operandsStack.isEmpty() || operandsStack.size()!=1)
				{
					sdlProcessor.setErrorFlag(1);
				}
				else
				{
					//pop value from stack
					//check over flow
					postFixValue = operandsStack.pop();
					// Only a glued unary operand can start with '-'. Hex forms become 32-bit two's
					// complement whatever the flag ("-0x10" gives 0xfffffff0). Decimal ones are
					// returned as they are, with only the magnitude checked.
					if(postFixValue.charAt(0)=='-'){
						if(postFixValue.startsWith("-0x") || postFixValue.toLowerCase().endsWith("h") ){
							postFixValue = getHexadecimalValue(postFixValue.substring(1));
							if(flag != 512)
								isOverFlowValue(SDLUtil.getNumLFromString(postFixValue));
							else
								isOverFlowValue(SDLUtil.getNumBigIntegerFromString(postFixValue));
							return postFixValue;
						}
						else
						{
							if(flag != 512)
								isOverFlowValue(SDLUtil.getNumLFromString(postFixValue.substring(1)));
							else
								isOverFlowValue(SDLUtil.getNumBigIntegerFromString(postFixValue.substring(1)));
							return postFixValue;
						}
					}
					else
					{
						if(flag != 512)
							isOverFlowValue(SDLUtil.getNumLFromString(postFixValue));
						else
							isOverFlowValue(SDLUtil.getNumBigIntegerFromString(postFixValue));
						return postFixValue;
					}
				}
			}
		}
		else
			return null;
		
		return postFixValue;
	 }
	 
	/**
	 * Checks the given str is part of operatoer
	 * 
	 * @param operator
	 *            string to be checked
	 * @return true if str is part of operatoer otherwise flase
	 */
	public boolean isOperator(String operator) {
		boolean isOperator = false;
		operator = operator.trim();
		if (operator.equalsIgnoreCase("+")
				|| operator.equalsIgnoreCase("-")
				|| operator.equalsIgnoreCase("*")
				|| operator.equalsIgnoreCase("/")
				|| operator.equalsIgnoreCase("<")
				|| operator.equalsIgnoreCase(">")
				|| operator.equalsIgnoreCase("&")
				|| operator.equalsIgnoreCase("|")) {
			isOperator = true;
		}
		return isOperator;
	}

	/**
	 * Check the given value is overflow
	 * 
	 * @param longValue test value
	 * @return true if value is overflow otherwise false
	 */
	public boolean isOverFlowValue(long longValue) {

		boolean bIsOverflow = false;
		// Check for 32-bit unsigned value
		if (longValue != (longValue & 0xffffffffL)) { // Overflow
			this.sdlProcessor
					.setErrorFlag(2); // Over
									// flow
			bIsOverflow = true;
		}

		return bIsOverflow;
	}
	
	/**
	 * Perform arithmetic operation for left and right operands.
	 * @param leftOperand  left operand
	 * @param rightOperand right operand
	 * @param operator   operator string
	 * @param flag (i) flag
	 * @return arithmetic value
	 */
	public String performCalculation(String leftOperand, String rightOperand,
			String operator, int flag) {
		StringBuffer resultBuf = new StringBuffer();
		if(flag!=512)
		{
			// The first overflow among the operands and the result returns null with flag 2 set.
			// Results come back as "0x" hex strings for later steps to re-read.
			long leftVal = SDLUtil.getNumLFromString(leftOperand.trim());
			if (isOverFlowValue(leftVal))
				return null;
			long rightVal = SDLUtil.getNumLFromString(rightOperand.trim());
			if (isOverFlowValue(rightVal))
				return null;
			// A zero divisor makes '/' throw ArithmeticException on either path, and it is not
			// caught here.
			long result = getArithmeticResult(leftVal, rightVal, operator);
			if (isOverFlowValue(result))
				return null;
			resultBuf.append(String.format("0x%x", result));
		}
		else
		{
			BigInteger leftVal = SDLUtil.getNumBigIntegerFromString(leftOperand.trim());
			if (isOverFlowValue(leftVal))
				return null;
			BigInteger rightVal = SDLUtil.getNumBigIntegerFromString(rightOperand.trim());
			if (isOverFlowValue(rightVal))
				return null;
			BigInteger result = getArithmeticResult(leftVal, rightVal, operator);
			if (isOverFlowValue(result))
				return null;
			resultBuf.append(String.format("0x%x", result));
		}
		return resultBuf.toString();
	}
	
	/**
	 * Check the given value is overflow
	 * 
	 * @param value
	 *            test value
	 * @return true if value is overflow otherwise false
	 */
	public boolean isOverFlowValue(BigInteger value) {

		boolean bIsOverflow = false;
		// Check against the maximum bit length
		if (value.signum() < 0 || value.bitLength()>SDLUtil.MAX_BIT_LENGTH) { // Overflow
			this.sdlProcessor
					.setErrorFlag(2); // Over
									// flow
			bIsOverflow = true;
		}

		return bIsOverflow;
	}
	
	/**
	 * Perform arithmetic operation for left and right operands.
	 * 
	 * @param leftVal
	 *            left operand
	 * @param rightVal
	 *            right operand
	 * @param operator
	 *            operator string
	 * @return arithmetic value
	 */
	public BigInteger getArithmeticResult(BigInteger leftVal, BigInteger rightVal , String operator)
	{
		if (operator.equalsIgnoreCase("+"))
			leftVal = leftVal.add(rightVal);
		else if (operator.equalsIgnoreCase("-"))
			leftVal = leftVal.subtract(rightVal);
		else if (operator.equalsIgnoreCase("*"))
			leftVal = leftVal.multiply(rightVal);
		else if (operator.equalsIgnoreCase("/"))
			leftVal = leftVal.divide(rightVal);
		else if (operator.equalsIgnoreCase("<"))
			leftVal = leftVal.shiftLeft(rightVal.intValue());
		else if (operator.equalsIgnoreCase(">"))
			leftVal = leftVal.shiftRight(rightVal.intValue());
		else if (operator.equalsIgnoreCase("|"))
			leftVal = leftVal.or(rightVal);
		else if (operator.equalsIgnoreCase("&"))
			leftVal = leftVal.and(rightVal);
		return leftVal;
	}
	/**
	 * Get precedence for given operator
	 * @param operator
	 * @return precedence value
	 */
	public int getPrecedence(String operator)
	{
		// & and | share the lowest level, below the shifts, and an unknown operator gets -1.
		int precedence=-1;
		if(operator.equalsIgnoreCase("*")
		|| operator.equalsIgnoreCase("/"))
			precedence=3;
		else if(operator.equalsIgnoreCase("+") || operator.equalsIgnoreCase("-"))
			precedence=2;
		else if(operator.equalsIgnoreCase("<")
				|| operator.equalsIgnoreCase(">"))
				precedence=1;
		else if(operator.equalsIgnoreCase("&")
				|| operator.equalsIgnoreCase("|"))
				precedence=0;
		return precedence;
	}
	/**
	 * Perform arithmetic operation for left and right operands.
	 * 
	 * @param leftVal
	 *            left operand
	 * @param rightVal
	 *            right operand
	 * @param operator
	 *            operator string
	 * @return arithmetic value
	 */
	public long getArithmeticResult(long leftVal, long rightVal , String operator)
	{
		// '<' and '>' are shifts, and the distance uses only the low six bits of rightVal.
		if (operator.equalsIgnoreCase("+"))
			leftVal = leftVal + rightVal;
		else if (operator.equalsIgnoreCase("-"))
			leftVal = leftVal - rightVal;
		else if (operator.equalsIgnoreCase("*"))
			leftVal = leftVal * rightVal;
		else if (operator.equalsIgnoreCase("/"))
			leftVal = leftVal / rightVal;
		else if (operator.equalsIgnoreCase("<"))
			leftVal = leftVal << rightVal;
		else if (operator.equalsIgnoreCase(">"))
			leftVal = leftVal >> rightVal;
		else if (operator.equalsIgnoreCase("|"))
			leftVal = leftVal | rightVal;
		else if (operator.equalsIgnoreCase("&"))
			leftVal = leftVal & rightVal;
		return leftVal;
	}
}
