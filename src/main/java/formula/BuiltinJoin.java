package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinJoin extends Function
{
	public BuiltinJoin()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		ValueType firstType = ((ValueType) (ValueTool.typeOf(((Value) (args.__get(0)) ))) );
		// Read before the type test, so at least two arguments are expected.
		Text separator = ValueTool.toText(((Value) (args.__get(1)) ));
		if (((ValueType) (firstType) ) == ((ValueType) (ValueType.TText) ))
		{
			// the first argument is the separator, the rest are joined
			Array<Object> rest = (args.slice(1, null));
			Array<Object> strings = Array.alloc(rest.length);
			for ( int i = 0; i < rest.length; ++i )
			{
				strings.__set(i, ValueTool.asString(((Value) (rest.__get(i)) )));
			}
			// Example: separator ", " with values a and b gives "a, b".
			return Value.VText(Text.fromString(strings.join(ValueTool.asString(((Value) (args.__get(0)) ))), null));
		}
		else if (ValueTool.isListType(((ValueType) (firstType) )))
		{
			Array<Object> list = ValueTool.asList(((Value) (args.__get(0)) )).elements;
			Array<Text> strings = new Array<Text>(new Text[]{});
			for ( int i = 0; i < list.length; ++i )
			{
				// Elements are stored as dynamic values and are rebuilt as values before
				// conversion to text.
				strings.push(ValueTool.toText(ValueTool.fromDynamic(list.__get(i))));
			}
			Array<Text> withSeparators = new Array<Text>(new Text[]{});
			for ( int i = 0; i < strings.length; ++i )
			{
				Text s = ((Text) (strings.__get(i)) );
				withSeparators.push(s);
				// The separator goes only between items, never after the last.
				if (i != (strings.length - 1))
				{
					withSeparators.push(separator);
				}
			}
			if (withSeparators.length == 0)
			{
				return Value.VText(Text.fromString("", null));
			}
			// The first item becomes the base that the rest are appended to.
			Text output = ((Text) (withSeparators.__get(0)) );
			Array<Text> remaining = withSeparators.slice(1, null);
			Text[] remainingTexts = new Text[remaining.length];
			for ( int i = 0; i < remaining.length; ++i )
			{
				remainingTexts[i] = ((Text) (remaining.__get(i)) );
			}
			return Value.VText(output.add(remainingTexts));
		}
		else
		{
			return Value.VText(Text.fromString("", null));
		}
	}

	public static BuiltinJoin __hx_current;

}
