package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinConcat extends Function
{
	public BuiltinConcat()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		// No arguments yield empty text.
		if (args.length == 0)
		{
			return Value.VText(Text.fromString("", null));
		}
		boolean hasText = false;
		
		// A single text argument anywhere switches the whole call to text concatenation.
		for ( int i = 0; i < args.length; ++i )
		{
			Object arg = args.__get(i);
			if (((ValueType) (ValueTool.typeOf(((Value) (arg) ))) ) == ((ValueType) (ValueType.TText) ))
			{
				hasText = true;
			}
		}
		if (hasText == true)
		{
			Text output = (Text.fromString("", null));
			
			// In text mode only text arguments are joined; lists and other values are dropped.
			for ( int i = 0; i < args.length; ++i )
			{
				Object arg = args.__get(i);
				if (((ValueType) (ValueTool.typeOf(((Value) (arg) ))) ) == ((ValueType) (ValueType.TText) ))
				{
					output = output.add(ValueTool.asText(((Value) (arg) )));
				}
			}
			return Value.VText(output);
		}
		// Without any text, the first argument must be a list and supplies the result's element
		// type.
		ListValue firstList = ValueTool.asList(((Value) (args.__get(0)) ));
		ValueType elementType = ((ValueType) (firstList.elementType) );
		// This mode reads a second argument, so at least two are expected.
		ValueType secondType = ((ValueType) (ValueTool.typeOf(((Value) (args.__get(1)) ))) );
		// When the second argument is a list, all arguments are read as lists and their elements
		// flattened in order.
		if (ValueTool.isListType(((ValueType) (secondType) )))
		{
			Array<Object> arrays = new Array<Object>(new Object[]{});
			for ( int i = 0; i < args.length; ++i )
			{
				arrays.push((((ListValue) (ValueTool.asList(((Value) (args.__get(i)) )))).elements));
			}
			Array<Object> flattened = new Array<Object>(new Object[]{});
			Object outerIterator = (arrays).iterator();
			while (haxe.lang.Runtime.toBool((Boolean) haxe.lang.Runtime.callField(outerIterator, "hasNext", null)))
			{
				Object array = haxe.lang.Runtime.callField(outerIterator, "next", null);
				Object innerIterator = (haxe.lang.Runtime.callField(array, "iterator", null));
				while (haxe.lang.Runtime.toBool((Boolean) haxe.lang.Runtime.callField(innerIterator, "hasNext", null)))
				{
					Object element = haxe.lang.Runtime.callField(innerIterator, "next", null);
					flattened.push(element);
				}
			}
			return Value.VList(new ListValue(elementType,flattened));
		}
		else if (((ValueType) (secondType) ) == ((ValueType) (elementType) ))
		{
			Object dynToAdd = ValueTool.toDynamic(((Value) (args.__get(1)) ));
			Array<Object> copied = firstList.elements.slice(0, null);
			copied.push(dynToAdd);
			// The returned list is a copy of the elements with the new one appended.
			return Value.VList(new ListValue(elementType,copied));
		}
		else
		{
			return Value.VText(Text.fromString("", null));
		}
	}

	public static BuiltinConcat __hx_current;

}
