package formula;

import haxe.lang.StringExt;
import haxe.root.Array;

/**
 * Inverse of the styling builtin: sets each named flag to false and removes the named text or
 * background colors.
 */
public class BuiltinUnstyle extends haxe.lang.Function
{
	
	public static BuiltinUnstyle __hx_current;
	
	public BuiltinUnstyle()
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
			String s = style.equals("gray") ? "grey" : style;
			
			s = s.equals("gray_background") ? "grey_background" : s;
			
			switch(s)
			{
				case "b":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"bold"},new Object[]{false},new String[]{},new double[]{}));
					
					continue;
				
				case "i":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"italic"},new Object[]{false},new String[]{},new double[]{}));
					
					continue;
				
				case "u":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"underline"},new Object[]{false},new String[]{},new double[]{}));
					
					continue;
				
				case "s":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"lineThrough"},new Object[]{false},new String[]{},new double[]{}));
					
					continue;
				
				case "c":
					
					text.applyStyle(new haxe.lang.DynamicObject(new String[]{"code"},new Object[]{false},new String[]{},new double[]{}));
					
					continue;
				
				
			}
			
			if(Builtins.COLORS.contains(s)) text.deleteColor(s, null);
			// Passing true removes the background color of the suffix-stripped name rather than
			// the text color.
			if(Builtins.BACKGROUND_COLORS.contains(s)) text.deleteColor(StringExt.substring(s, 0, s.length() - "_background".length()), true);
		}
		
		return Value.VText(text);
	}
	
}
