package formula;

import haxe.lang.Function;
import haxe.root.Array;
import haxe.root.Date;

/**
 * Formula builtin (date, amount, unit) that subtracts by adding the negated amount, which is cut
 * to an int first, so 2.7 takes off 2.
 */
public  class BuiltinDateSubtract extends Function {
	public  BuiltinDateSubtract(Function dateAdd) {
		super(1, 0);
		this.dateAdd = dateAdd;
	}
	
	
	@Override
	public  Object __hx_invoke1_o(double __fn_float1, java.lang.Object __fn_dyn1) {
		Array<Object> args = (( Array<java.lang.Object> ) (( (__fn_dyn1 == haxe.lang.Runtime.undefined) ? (( ((java.lang.Number)( __fn_float1 )).doubleValue() )) : (( java.lang.Object ) (( Array<java.lang.Object> ) __fn_dyn1) )) ));
		return Value.VDate(((Date) (( this.dateAdd.__hx_invoke3_o(0.0, ValueTool.asDate(( (( Value ) (args.__get(0)) )) ), ((int) ((-( (( (int) (haxe.lang.Runtime.toDouble(ValueTool.asNumber(( (( Value ) (args.__get(1)) )) ))) )) ))) ), haxe.lang.Runtime.undefined, 0.0, ValueTool.asString(( (( Value ) (args.__get(2)) )) )) )) ));
	}
	
	
	public  Function dateAdd;
	
}
