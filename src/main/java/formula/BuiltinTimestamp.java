package formula;

import haxe.lang.Function;
import haxe.root.Array;

/**
 * Formula builtin giving a date as Unix epoch milliseconds.
 */
public  class BuiltinTimestamp extends Function {
	public  static BuiltinTimestamp __hx_current;
	
	public  BuiltinTimestamp() {
		super(1, 0);
	}
	
	
	@Override
	public  Object __hx_invoke1_o(double __fn_float1, java.lang.Object __fn_dyn1) {
		Array<Object> args = (( Array<java.lang.Object> ) (( (__fn_dyn1 == haxe.lang.Runtime.undefined) ? (( ((java.lang.Number)( __fn_float1 )).doubleValue() )) : (( java.lang.Object ) (( Array<java.lang.Object> ) __fn_dyn1) )) ));
		// Adding 0.5 and flooring rounds to the nearest whole ms, with halves going up.
		return Value.VNumber(Math.floor(ValueTool.asDate(( (( Value ) (args.__get(0)) )) ).date.getTimeInMillis() + 0.5));
	}
	
	
}
