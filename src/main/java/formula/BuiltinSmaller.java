package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinSmaller extends Function
{
	/**
	 * Shares the comparator contract: negative, zero or positive.
	 */
	public BuiltinSmaller(Function compare)
	{
		super(1, 0);
		this.compare = compare;
	}

	
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		double unusedFloat = 0.0;
		double v0 = ((double) (unusedFloat) );
		// True only when compare ranks the first argument below the second.
		return Value.VBoolean(((boolean) ( (((int) ((this.compare).__hx_invoke2_f(v0, args.__get(0), v0, args.__get(1)) )) < 0) )));
	}

	public Function compare;

}
