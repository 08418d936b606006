package formula;

import haxe.lang.Function;
import haxe.root.Array;

import java.util.Calendar;

/**
 * Formula builtin giving the day of the month of the date argument.
 */
public  class BuiltinDate extends Function {
	public  static BuiltinDate __hx_current;
	
	public  BuiltinDate() {
		super(1, 0);
	}
	
	
	@Override
	public  Object __hx_invoke1_o(double __fn_float1, java.lang.Object __fn_dyn1) {
		Array<Object> args = (( Array<java.lang.Object> ) (( (__fn_dyn1 == haxe.lang.Runtime.undefined) ? (( ((java.lang.Number)( __fn_float1 )).doubleValue() )) : (( java.lang.Object ) (( Array<java.lang.Object> ) __fn_dyn1) )) ));
		return Value.VNumber(ValueTool.asDate(( (( Value ) (args.__get(0)) )) ).date.get(Calendar.DAY_OF_MONTH));
	}
	
	
}
