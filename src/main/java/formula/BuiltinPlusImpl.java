package formula;

import haxe.lang.Function;
import haxe.root.Array;

public class BuiltinPlusImpl extends Function
{
	public BuiltinPlusImpl()
	{
		super(1, 0);
	}

	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		Array<Object> args = (dynArg == haxe.lang.Runtime.undefined)?((Array<Object>) ((Object) (floatArg))):((Array<Object>) (dynArg));
		// No arguments yield empty text rather than an index error.
		if (args.length == 0)
		{
			return Value.VText(Text.fromString("", null));
		}
		// Every argument is converted to text, so non-text values are concatenated by their text
		// form.
		Text output = ValueTool.toText(((Value) (args.__get(0)) ));
		// The first argument is the base; the remaining ones are appended to it.
		Array<Object> input = args.slice(1, null);
		Array<Object> texts = Array.alloc(input.length);
		for ( int i = 0; i < input.length; ++i )
		{
			texts.__set(i, ValueTool.toText(((Value) (input.__get(i)) )));
		}
		Text[] firstTexts = new Text[texts.length];
		for ( int i = 0; i < texts.length; ++i )
		{
			firstTexts[i] = ((Text) (texts.__get(i)) );
		}
		output.add(firstTexts);
		Text[] secondTexts = new Text[texts.length];
		for ( int i = 0; i < texts.length; ++i )
		{
			secondTexts[i] = ((Text) (texts.__get(i)) );
		}
		return Value.VText(output.add(secondTexts));
	}

	public static BuiltinPlusImpl __hx_current;

}
