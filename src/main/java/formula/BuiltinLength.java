package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinLength extends Function
{
	public BuiltinLength()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		Value value = ((Value) (args.__get(0)) );
		double rawResult = 0.0;
		// Unlike the emptiness check, there is no null guard here, so a null value throws.
		int matchedIndex = value.index;
		
		// Lists report their element count and text its own length; every other tag gives 0.
		if (matchedIndex == ((int) (9) ))
		{
			Object matchedValue = value.params[0];
			ListValue l = ((ListValue) (matchedValue) );
			rawResult = l.elements.length;
		}
		else if (matchedIndex == ((int) (11) ))
		{
			Object matchedValue = value.params[0];
			Text text = ((Text) (matchedValue) );
			rawResult = text.length();
		}
		else
		{
			rawResult = 0.0;
		}
		return Value.VNumber(rawResult);
	}

	public static BuiltinLength __hx_current;

}
