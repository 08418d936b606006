package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinEmpty extends Function
{
	public BuiltinEmpty()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		// Arguments arrive as one array in the object slot; the cast from the double slot applies
		// only when no object was passed.
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		boolean result = false;
		Value value = ((Value) (args.__get(0)) );
		boolean rawResult = true;
		// A null value falls through with rawResult still true, so null counts as empty.
		if (value != null)
		{
			int matchedIndex = value.index;
			
			// Tag 0 is a number: it counts as empty only when NaN, so zero is not empty.
			if (matchedIndex == ((int) (0) ))
			{
				Object matchedValue = value.params[0];
				rawResult = Double.isNaN(haxe.lang.Runtime.toDouble(matchedValue));
			}
			else if (matchedIndex == ((int) (1) ))
			{
				Object matchedValue = value.params[0];
				Boolean b = ((Boolean) (matchedValue) );
				rawResult = ( ! (haxe.lang.Runtime.toBool(b)) );
			}
			else if (matchedIndex == ((int) (6) ))
			{
				Object matchedValue = value.params[0];
				Select s = ((Select) (matchedValue) );
				rawResult = haxe.lang.Runtime.valEq(s.name, "");
			}
			else if (matchedIndex == ((int) (9) ))
			{
				Object matchedValue = value.params[0];
				ListValue l = ((ListValue) (matchedValue) );
				rawResult = ( l.elements.length == 0 );
			}
			else if (matchedIndex == ((int) (11) ))
			{
				Object matchedValue = value.params[0];
				Text text = ((Text) (matchedValue) );
				rawResult = text.empty();
			}
			else
			{
				rawResult = false;
			}
		}
		result = rawResult;
		return Value.VBoolean(result);
	}

	public static BuiltinEmpty __hx_current;

}
