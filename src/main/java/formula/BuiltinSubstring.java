package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinSubstring extends Function
{
	public BuiltinSubstring(Function subString)
	{
		super(1, 0);
		this.subString = subString;
	}

	
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		double unusedFloat = 0.0;
		Function f = this.subString;
		double v0 = ((double) (unusedFloat) );
		// Forwards the whole argument array unchanged, so the delegate sees the same count and
		// order.
		return (Value) (f.__hx_invoke1_o(v0, args ));
	}

	public Function subString;

}
