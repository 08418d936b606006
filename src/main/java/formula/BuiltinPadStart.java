package formula;

import haxe.lang.Function;
import haxe.lang.StringExt;
import haxe.root.Array;

public class BuiltinPadStart extends Function {
	public BuiltinPadStart(Function plus) {
		super((1), 0);
		this.plus = plus;
	}
	
	
	/**
	 * Left-pads text to a target length with a fill string, e.g. "7", 3, "0" gives "007"; the
	 * first argument comes back unchanged when the fill is empty or the text is already long
	 * enough.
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
				// Repeat the fill text until it covers the missing length, then prepend it
				while ((with.length() < diff)) {
					with = (with + withText);
				}
				
				// The fill is cut to exactly diff characters, so "ab" padding "x" to length 4
				// yields "aba" + "x".
				return ((Value) (this.plus.__hx_invoke1_o((double) 0, new Array<Value>(new Value[]{Value.VText(Text.fromString(StringExt.substring(with, 0, diff), null)), Value.VText(Text.fromString(textString, null))}))) );
			}
			
		}
		
	}
	
	
	public Function plus;
}
