package formula;

import haxe.lang.Function;
import haxe.lang.Runtime;
import haxe.root.Array;
import haxe.root.Date;
import haxe.root.Std;

public class BuiltinToNumber extends Function {
	
	public static BuiltinToNumber __hx_current;
	
	public BuiltinToNumber() {
		
		super(1, 0);
		
	}
	
	@Override
	public Object __hx_invoke1_o(double __fn_fl, Object param) {
		
		Value p0 = (Value) (param == Runtime.undefined ? (Array) (Object) Double.valueOf(__fn_fl) : (Array) param).__get(0);
		// Converts by variant index: number, boolean, date, date range and text; every other
		// variant gives null.
		switch (p0.index) {
			case 0:
			{
				return Value.VNumber(Runtime.toDouble(p0.params[0]));
			}
			
			
			case 1:
			{
				// A boolean converts as true to 1 and false to 0.
				return Value.VNumber(Runtime.toBool((Boolean) p0.params[0]) ? 1 : 0);
			}
			
			
			case 2:
			{
				// A date converts to its epoch milliseconds.
				return Value.VNumber(((Date) p0.params[0]).date.getTimeInMillis());
			}
			
			
			case 3:
			{
				// A date range converts through its start date only, ignoring the end.
				return Value.VNumber(((DateRangeValue) p0.params[0]).start.date.getTimeInMillis());
			}
			
			
			case 11:
			{
				String s = ((Text) p0.params[0]).plainText();
				// Surrounding whitespace is trimmed first, so " 42 " parses as 42.
				double n2 = Std.parseFloat(s.trim());
				// Text that does not parse as a number yields no value
				if (Double.isNaN(n2)) {
					return null;
				}
				return Value.VNumber(n2);
			}
			
			
			default:
			{
				return null;
			}
			
		}
		
	}
	
}
