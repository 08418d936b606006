package formula;

import haxe.lang.StringExt;
import haxe.root.Array;

/**
 * Builtin that applies styles named by the remaining arguments to the text in the first argument;
 * matching ignores case.
 */
public class BuiltinStyle extends haxe.lang.Function
{
	
	public static BuiltinStyle __hx_current;
	
	public BuiltinStyle()
	{
		super(1, 0);
	}
	
	
	public  Object __hx_invoke1_o(double __fn_float1, Object args0)
	{
		Array args1 = ((args0 == haxe.lang.Runtime.undefined) ? ((Array) ((Object) (__fn_float1))) : ((Array) (args0)));
		Text text = ValueTool.asText(((Value) (args1.__get(0))));
		Array styles = args1.slice(1, null);
		Array styles1 = Array.alloc(styles.length);
		
		for(int i = 0; i < styles.length; i++)
			styles1.__set(i, ValueTool.asString((Value) styles.__get(i)).toLowerCase());
		
		for(int i = 0; i < styles1.length; i++)
		{
			String style = (String) styles1.__get(i);
			// The "gray" spellings are mapped to "grey" before the lookup, so COLORS and
			// BACKGROUND_COLORS only need the "grey" forms.
			String s = style.equals("gray") ? "grey" : style;
			
			s = s.equals("gray_background") ? "grey_background" : s;
			
			switch(s)
			{
				case "b":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"bold"},new Object[]{true},new String[]{},new double[]{}));
					
					// A one-letter style code skips the color checks below.
					continue;
				
				case "i":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"italic"},new Object[]{true},new String[]{},new double[]{}));
					
					continue;
				
				case "u":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"underline"},new Object[]{true},new String[]{},new double[]{}));
					
					continue;
				
				case "s":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"lineThrough"},new Object[]{true},new String[]{},new double[]{}));
					
					continue;
				
				case "c":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"code"},new Object[]{true},new String[]{},new double[]{}));
					
					continue;
				
				
			}
			
			if(Builtins.COLORS.contains(s)) text.applyStyle(new haxe.lang.DynamicObject(new String[]{"textColor"},new Object[]{s},new String[]{},new double[]{}));
			// Strips the "_background" suffix, e.g. "red_background" gives the color "red".
			if(Builtins.BACKGROUND_COLORS.contains(s)) text.applyStyle(new haxe.lang.DynamicObject(new String[]{"backgroundColor"},new Object[]{StringExt.substring(s, 0, s.length() - "_background".length())},new String[]{},new double[]{}));
		}
		
		return Value.VText(text);
	}
	
}
