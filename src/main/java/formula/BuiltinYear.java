package formula;

import haxe.lang.Function;
import haxe.root.Array;

import java.util.Calendar;

/**
 * Formula builtin giving the calendar year of the date argument.
 */
public  class BuiltinYear extends Function {
	public  static BuiltinYear __hx_current;
	
	public  BuiltinYear() {
		super(1, 0);
	}
	
	
	@Override
	public  Object __hx_invoke1_o(double __fn_float1, java.lang.Object __fn_dyn1) {
		Array<Object> args = (( Array<java.lang.Object> ) (( (__fn_dyn1 == haxe.lang.Runtime.undefined) ? (( ((java.lang.Number)( __fn_float1 )).doubleValue() )) : (( java.lang.Object ) (( Array<java.lang.Object> ) __fn_dyn1) )) ));
		return Value.VNumber(ValueTool.asDate(( (( Value ) (args.__get(0)) )) ).date.get(Calendar.YEAR));
	}
	
	
}
