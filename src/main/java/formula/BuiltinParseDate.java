package formula;

import haxe.lang.Function;
import haxe.root.Array;
import haxe.root.Date;

/**
 * Formula builtin parsing text into a date; the parser works in seconds from 0001-01-01, so the
 * result is moved to the Unix epoch and turned into ms.
 */
public  class BuiltinParseDate extends Function {
	public  static BuiltinParseDate __hx_current;
	
	public  BuiltinParseDate() {
		super(1, 0);
	}
	
	
	// 6.21355968E10 is the number of seconds between 0001-01-01 and the Unix epoch
	@Override
	public  Object __hx_invoke1_o(double __fn_float1, java.lang.Object __fn_dyn1) {
		Array<Object> args = (( Array<java.lang.Object> ) (( (__fn_dyn1 == haxe.lang.Runtime.undefined) ? (( ((java.lang.Number)( __fn_float1 )).doubleValue() )) : (( java.lang.Object ) (( Array<java.lang.Object> ) __fn_dyn1) )) ));
		return Value.VDate(Date.fromTime(( (DateTimeUtilsFix.fromString(ValueTool.asString(( (( Value ) (args.__get(0)) )) )) - 6.21355968E10) ) * 1000.0));
	}
	
	
}
