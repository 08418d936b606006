package formula;

import haxe.lang.Function;
import haxe.root.Array;

import java.util.Calendar;

/**
 * Formula builtin giving the weekday with Monday 1 through Sunday 7.
 */
public  class BuiltinDay extends Function {
	public  static BuiltinDay __hx_current;
	
	public  BuiltinDay() {
		super(1, 0);
	}
	
	
	@Override
	public  Object __hx_invoke1_o(double __fn_float1, java.lang.Object __fn_dyn1) {
		Array<Object> args = (( Array<java.lang.Object> ) (( (__fn_dyn1 == haxe.lang.Runtime.undefined) ? (( ((java.lang.Number)( __fn_float1 )).doubleValue() )) : (( java.lang.Object ) (( Array<java.lang.Object> ) __fn_dyn1) )) ));
		int w = ( (ValueTool.asDate(( (( Value ) (args.__get(0)) )) ).date.get(Calendar.DAY_OF_WEEK) - 1) );
		// Sunday counts as day 7
		if (( (( w == 0) )) ) {
			w = 7;
		}
		return Value.VNumber(w);
	}
	
	
}
