package formula;

import haxe.lang.Function;
import haxe.root.Array;

/**
 * Formula builtin taking (date, format string) and giving the formatted date as text; args 0 and 1
 * must be present.
 */
public  class BuiltinFormatDate extends Function {
	public  BuiltinFormatDate(Function formatDate) {
		super(1, 0);
		this.formatDate = formatDate;
	}
	
	
	@Override
	public  Object __hx_invoke1_o(double __fn_float1, java.lang.Object __fn_dyn1) {
		Array<Object> args = (( Array<java.lang.Object> ) (( (__fn_dyn1 == haxe.lang.Runtime.undefined) ? (( ((java.lang.Number)( __fn_float1 )).doubleValue() )) : (( java.lang.Object ) (( Array<java.lang.Object> ) __fn_dyn1) )) ));
		return Value.VText(Text.fromString(haxe.lang.Runtime.toString(this.formatDate.__hx_invoke2_o(0.0, ValueTool.asDate(( (( Value ) (args.__get(0)) )) ), 0.0, ValueTool.asString(( (( Value ) (args.__get(1)) )) ))), null));
	}
	
	
	public  Function formatDate;
	
}
