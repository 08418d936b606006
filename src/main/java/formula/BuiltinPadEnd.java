package formula;

import haxe.lang.Function;
import haxe.lang.StringExt;
import haxe.root.Array;

public class BuiltinPadEnd extends Function {
	public BuiltinPadEnd(Function plus) {
		super((1), 0);
		this.plus = plus;
	}
	
	
	/**
	 * Right-pads text to a target length, e.g. "7", 3, "0" gives "700"; the original value, not
	 * its string form, is the left operand of plus.
	 */
	public Object __hx_invoke1_o(double floatArg, Object dynArg) {
		Array arguments;
		if (dynArg == haxe.lang.Runtime.undefined) {
			arguments = ((Array) (Object) (floatArg) );
		}
		 else {
			arguments = ((Array) (dynArg) );
		}
		
		Value text = ((Value) (arguments.__get(0)) );
		ValueTool.typeOf(text);
		int length = (int) haxe.lang.Runtime.toDouble(ValueTool.asNumber((Value) arguments.__get(1)));
		String withText = ValueTool.toString((Value) arguments.__get(2));
		String with = withText;
		// An empty fill string would never grow, so the repeat loop below would not terminate.
		if ((with.length() == 0)) {
			return arguments.__get(0);
		}
		 else {
			String textString = ValueTool.toString(text);
			int diff = (length - textString.length());
			if ((diff <= 0)) {
				return arguments.__get(0);
			}
			 else {
				// Repeat the fill text until it covers the missing length, then append it
				while ((with.length() < diff)) {
					with = (with + withText);
				}
				
				return ((Value) (this.plus.__hx_invoke1_o(( 0. ), new Array<Value>(new Value[]{((Value) (arguments.__get(0)) ), Value.VText(Text.fromString(StringExt.substring(with, 0, diff), null))}))) );
			}
			
		}
		
	}
	
	
	public Function plus;
}
