package formula;

import haxe.root.Array;

public class BuiltinSum extends haxe.lang.Function
{
	
	public Builtins _gthis;
	
	
	public BuiltinSum(Builtins builtins)
	{
		super(1, 0);
		this._gthis = builtins;
	}
	
	
	public  Object __hx_invoke1_o(double __fn_float1, Object args0)
	{
		Array args1 = ((args0 == haxe.lang.Runtime.undefined) ? ((Array) ((Object) (__fn_float1))) : ((Array) (args0)));
		
		// Sum of no arguments is 0; this check runs before parseValues is called.
		if(args1.length == 0) return Value.VNumber(0);
		
		// The loop adds every value that parseValues returns, not the raw arguments.
		Array values = _gthis.parseValues(args1);
		double sum = 0;
		
		for(int i = 0; i < values.length; i++)
			sum = haxe.lang.Runtime.toDouble(haxe.lang.Runtime.plus(sum, ValueTool.asNumber((Value) values.__get(i))));
		
		return Value.VNumber(sum);
	}
	
}
