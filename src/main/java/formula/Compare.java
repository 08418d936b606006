/*
 * Orders formula values, returning a negative, zero or positive int in the manner of a Java
 * comparator. compareValue is the entry point. It first normalises both sides with convertValue,
 * which turns named items into text and strips wrapper layers. It then dispatches on the tag index
 * of the left value to a type-specific helper, and list comparison recurses back into compareValue
 * for each element. Mismatched kinds throw, except that tags 2 and 3 may be compared with each
 * other through ValueTool.asDate; all methods are static and keep no state.
 */
package formula;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.lang.StringExt;
import haxe.root.Date;

public class Compare extends HxObject {
	/**
	 * Takes the EmptyObject marker and runs no initialisation, unlike the no-argument constructor.
	 */
	public    Compare(EmptyObject empty) {
	}
	
	
	public    Compare() {
		formula.Compare.__hx_ctor_formula_Compare(this);
	}
	
	
	protected static void __hx_ctor_formula_Compare(formula.Compare __hx_this) {
	}
	
	
	/**
	 * Returns 1 when only left is true, -1 when only right is true, and 0 when they match, so
	 * false orders before true; for example (true, false) sets differs and yields 1.
	 */
	public static   int compareBoolean(boolean left, boolean right) {
		boolean differs = false;
		if (left) {
			if (right) {
				differs = false;
			}
			 else {
				differs = true;
			}
			
		}
		 else {
			if (right) {
				differs = true;
			}
			 else {
				differs = false;
			}
			
		}
		
		return ( (differs) ? ((left) ? (1) : (-1)) : (0) );
	}
	
	
	/**
	 * Compares the millisecond timestamps as doubles through compareNumber, so only the instant
	 * matters.
	 */
	public static   int compareDate(Date left, Date right) {
		return formula.Compare.compareNumber(left.date.getTimeInMillis(), right.date.getTimeInMillis());
	}
	
	
	/**
	 * A shorter list always orders first whatever its contents, and the raw length difference is
	 * returned rather than -1 or 1, so lengths 3 and 5 give -2. Equal-length lists are compared
	 * element by element through compareValue, stopping at the first non-zero result, so elements
	 * of mismatched kinds throw.
	 */
	public static   int compareList(ListValue left, ListValue right) {
		int comparison = 0;
		if ((left.elements.length != right.elements.length)) {
			comparison = (left.elements.length - right.elements.length);
		}
		 else {
			int length = left.elements.length;
			{
				int index = 0;
				int end = length;
				while ((index < end)) {
					int i = index++;
					int result = formula.Compare.compareValue(left.get(i), right.get(i));
					if ((result != 0)) {
						comparison = result;
						break;
					}
					
				}
				
			}
			
		}
		
		return comparison;
	}
	
	
	/**
	 * Equal values give 0; otherwise the sign of left - right decides. If either argument is NaN
	 * both tests fail and the result is -1.
	 */
	public static   int compareNumber(double left, double right) {
		if ((left == right)) {
			return 0;
		}
		 else if (((left - right) > 0.)) {
			return 1;
		}
		 else {
			return -1;
		}
		
	}
	
	
	/**
	 * Compares char codes over the shared prefix and returns -1 or 1 at the first difference. When
	 * the prefix matches, the length difference is returned, so "ab" against "abcd" gives -2 and
	 * identical strings give 0.
	 */
	public static   int compareString(String left, String right) {
		double length = Math.min(((double) (left.length()) ), ((double) (right.length()) ));
		int i = 0;
		while ((i < ((int) (length) ))) {
			int index = 0;
			{
				int i1 = i++;
				index = i1;
			}
			
			Object left1 = StringExt.charCodeAt(left, index);
			Object right1 = StringExt.charCodeAt(right, index);
			if ((haxe.lang.Runtime.compare(left1, right1) < 0)) {
				return -1;
			}
			 else if ((haxe.lang.Runtime.compare(left1, right1) > 0)) {
				return 1;
			}
			
		}
		
		return (left.length() - right.length());
	}
	
	
	/**
	 * Returns 0 early when the two Text objects are equal; otherwise it applies the same char-code
	 * and length rule as compareString to their plain text.
	 */
	public static   int compareText(Text left, Text right) {
		int comparison = 0;
		if (left.equals(right)) {
			comparison = 0;
		}
		 else {
			String left1 = left.plainText();
			String right1 = right.plainText();
			double length = Math.min(((double) (left1.length()) ), ((double) (right1.length()) ));
			int i = 0;
			while ((i < ((int) (length) ))) {
				int index = 0;
				{
					int i1 = i++;
					index = i1;
				}
				
				Object left2 = StringExt.charCodeAt(left1, index);
				Object right2 = StringExt.charCodeAt(right1, index);
				if ((haxe.lang.Runtime.compare(left2, right2) < 0)) {
					return -1;
				}
				 else if ((haxe.lang.Runtime.compare(left2, right2) > 0)) {
					return 1;
				}
				
			}
			
			comparison = (left1.length() - right1.length());
			
		}
		
		return comparison;
	}
	
	
	public static   int compareValue(Value l, Value r) {
		// Converting both sides first lets tag 8 wrappers compare as their inner value and tags 4
		// to 7 compare as text against tag 11.
		Value left = formula.Compare.convertValue(l);
		Value right = formula.Compare.convertValue(r);
		{
			int leftType = left.index;
			switch (leftType) {
				case 0:
				{
					Object left2 = left.params[0];
					if ((right.index == 0)) {
						Object right2 = right.params[0];
						return formula.Compare.compareNumber(haxe.lang.Runtime.toDouble(left2), haxe.lang.Runtime.toDouble(right2));
					}
					 else {
						throw new haxe.Exception(haxe.lang.Runtime.toString("Cannot compare values of different types"), null, null);
					}
					
				}
				
				
				case 1:
				{
					Object left3 = left.params[0];
					if ((right.index == 1)) {
						Object right3 = right.params[0];
						return formula.Compare.compareBoolean(haxe.lang.Runtime.toBool((Boolean) left3), haxe.lang.Runtime.toBool((Boolean) right3));
					}
					 else {
						throw new haxe.Exception(haxe.lang.Runtime.toString("Cannot compare values of different types"), null, null);
					}
					
				}
				
				
				case 2:
				{
					Date left4 = ((Date) (left.params[0]) );
					{
						int rightType = right.index;
						switch (rightType) {
							case 2:
							{
								Date right5 = ((Date) (right.params[0]) );
								return formula.Compare.compareDate(left4, right5);
							}
							
							
							// A tag 3 right side is turned into a Date by ValueTool.asDate,
							// mirroring case 3 below with the sides swapped.
							case 3:
							{
								return formula.Compare.compareDate(left4, ValueTool.asDate(right));
							}
							
							
							default:
							{
								throw new haxe.Exception(haxe.lang.Runtime.toString("Cannot compare values of different types"), null, null);
							}
							
						}
						
					}
					
				}
				
				
				case 3:
				{
					// Only comparable against a plain date on the right
					if ((right.index == 2)) {
						Date right5 = ((Date) (right.params[0]) );
						return formula.Compare.compareDate(ValueTool.asDate(left), right5);
					}
					 else {
						throw new haxe.Exception(haxe.lang.Runtime.toString("Cannot compare values of different types"), null, null);
					}
					
				}
				
				
				case 9:
				{
					ListValue left5 = ((ListValue) (left.params[0]) );
					if ((right.index == 9)) {
						ListValue right6 = ((ListValue) (right.params[0]) );
						return formula.Compare.compareList(left5, right6);
					}
					 else {
						throw new haxe.Exception(haxe.lang.Runtime.toString("Cannot compare values of different types"), null, null);
					}
					
				}
				
				
				case 11:
				{
					Text left6 = ((Text) (left.params[0]) );
					if ((right.index == 11)) {
						Text right7 = ((Text) (right.params[0]) );
						// Only the plain text of each side is compared, so two Text values with
						// the same plain text give 0.
						return formula.Compare.compareString(left6.plainText(), right7.plainText());
					}
					 else {
						throw new haxe.Exception(haxe.lang.Runtime.toString("Cannot compare values of different types"), null, null);
					}
					
				}
				
				
				// Any left tag without a case here ends in the same exception as a mismatch.
				default:
				{
					throw new haxe.Exception(haxe.lang.Runtime.toString("Cannot compare values of different types"), null, null);
				}
				
			}
			
		}
		
	}
	
	
	/**
	 * Follows tag 8 wrappers until a value with another tag appears. Tags 4 to 7 become VText
	 * holding the item's name, and every other tag is returned as it is.
	 */
	public static   Value convertValue(Value value) {
		while (true) {
			{
				Value inner = null;
				{
					Value value1 = value;
					{
						int type = value1.index;
						switch (type) {
							case 4:
							{
								User user = ((User) (value1.params[0]) );
								return Value.VText(Text.fromString(user.name, null));
							}
							
							
							case 5:
							{
								Page page = ((Page) (value1.params[0]) );
								return Value.VText(Text.fromString(page.name, null));
							}
							
							
							case 6:
							{
								Select select = ((Select) (value1.params[0]) );
								return Value.VText(Text.fromString(select.name, null));
							}
							
							
							case 7:
							{
								File file = ((File) (value1.params[0]) );
								return Value.VText(Text.fromString(file.name, null));
							}
							
							
							case 8:
							{
								// Only records the inner value; the check below re-runs the switch
								// on it, so nested wrappers of any depth are unwrapped by looping
								// instead of recursion.
								inner = ((Value) (value1.params[0]) );
							}
							
							
							break;
							default:
							{
								
							}
							
						}
						
					}
					
					// Unwrap nested values and convert again
					if (inner != null) {
						value = inner;
						continue;
					}
					
				}
				
				// Reached for any tag without a case, and also for a tag 8 whose payload is null,
				// because inner then stays null and the wrapper itself is returned.
				return value;
			}
			
		}
		
	}
	
	
}
