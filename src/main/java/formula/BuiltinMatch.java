package formula;

import haxe.root.Array;
import haxe.root.EReg;

public class BuiltinMatch extends haxe.lang.Function
{
	
	public ValueType textTy;
	
	
	public BuiltinMatch(ValueType textTy)
	{
		super(1, 0);
		this.textTy = textTy;
	}
	
	
	public  Object __hx_invoke1_o(double __fn_float1, Object args0)
	{
		Array args1 = ((args0 == haxe.lang.Runtime.undefined) ? ((Array) (Object) (__fn_float1)) : ((Array) (args0)));
		String text = ValueTool.asString(((Value) (args1.__get(0))));
		String pattern = ValueTool.asString(((Value) (args1.__get(1))));
		
		// An empty pattern would match at every position, so it yields an empty list instead.
		if(pattern.length() == 0) return Value.VList(new ListValue(textTy, new Array(new Object[0])));
		
		try
		{
			EReg r = new EReg(pattern, "g");
			Array matches = new Array<>(new String[0]);
			int pos = 0;
			
			// The bound allows one last attempt at the end of the text, where an empty match is
			// still possible.
			while(pos <= text.length() && r.matchSub(text, pos, null))
			{
				matches.push(r.matched(0));
				int len = (int) haxe.lang.Runtime.getField_f(r.matchedPos(), "len", true);
				// The next search resumes just past the previous match, e.g. a match at pos 3 with
				// len 2 resumes at 5.
				pos = (int) haxe.lang.Runtime.getField_f(r.matchedPos(), "pos", true) + len;
				
				// an empty match would otherwise be found again at the same position
				if(len == 0) pos++;
			}
			
			if(matches.length == 0) return Value.VList(new ListValue(textTy, new Array(new Object[0])));
			
			Array texts = Array.alloc(matches.length);
			
			for(int i = 0; i < matches.length; i++)
				texts.__set(i, Text.fromString((String) matches.__get(i), null));
			
			return Value.VList(new ListValue(textTy, texts));
		} catch(Throwable e)
		{
			return Value.VList(new ListValue(textTy, new Array(new Object[0])));
		}
	}
	
}
