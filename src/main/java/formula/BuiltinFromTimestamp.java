package formula;

import haxe.lang.Function;
import haxe.root.Array;
import haxe.root.Date;

/**
 * Formula builtin turning a number, read as Unix epoch milliseconds, into a date.
 */
public  class BuiltinFromTimestamp extends Function {
	public  static BuiltinFromTimestamp __hx_current;
	
	public  BuiltinFromTimestamp() {
		super(1, 0);
	}
	
	
	@Override
	public  Object __hx_invoke1_o(double __fn_float1, java.lang.Object __fn_dyn1) {
		Array<Object> args = (( Array<java.lang.Object> ) (( (__fn_dyn1 == haxe.lang.Runtime.undefined) ? (( ((java.lang.Number)( __fn_float1 )).doubleValue() )) : (( java.lang.Object ) (( Array<java.lang.Object> ) __fn_dyn1) )) ));
		return Value.VDate(Date.fromTime(haxe.lang.Runtime.toDouble(ValueTool.asNumber(( (( Value ) (args.__get(0)) )) ))));
	}
	
	
}
