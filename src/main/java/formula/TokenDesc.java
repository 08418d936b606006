/*
 * Defines the token kinds as a parameterized enum: each value is a tag index, plus a payload for
 * number, string, identifier, operator and array tokens. Kinds without a payload are shared static
 * instances, while those with one are built anew by a factory call. getTag turns the index back
 * into its name through __hx_constructs.
 */
package formula;

import haxe.lang.ParamEnum;
import haxe.root.Array;

public class TokenDesc extends ParamEnum
{
	/**
	 * Position in this array is the tag index, so every constructor index below must match its
	 * name's slot here, for example 13 for TkBinOp.
	 */
	public static final String[] __hx_constructs = new String[]{"TkNum", "TkStr", "TkLparen", "TkRparen", "TkLbracket", "TkRbracket", "TkComment", "TkIdent", "TkDot", "TkComma", "TkQuestion", "TkColon", "TkBang", "TkBinOp", "TkArray", "TkEof"};
	
	
	public TokenDesc(int index, Object[] params)
	{
		super(index, params);
	}
	
	
	public static TokenDesc TkNum(double val)
	{
		// The payload is stored as the only element of the params array.
		return new TokenDesc(0, new Object[]{val});
	}
	
	
	public static TokenDesc TkStr(String str)
	{
		return new TokenDesc(1, new Object[]{str});
	}
	
	
	public static TokenDesc TkIdent(String ident)
	{
		return new TokenDesc(7, new Object[]{ident});
	}
	
	
	public static TokenDesc TkBinOp(BinOp op)
	{
		return new TokenDesc(13, new Object[]{op});
	}
	
	
	public static TokenDesc TkArray(Array arr)
	{
		return new TokenDesc(14, new Object[]{arr});
	}
	
	
	/**
	 * No payload, so one shared instance serves every token of this kind.
	 */
	public static final TokenDesc TkLparen = new TokenDesc(2, null);
	
	public static final TokenDesc TkRparen = new TokenDesc(3, null);
	
	public static final TokenDesc TkLbracket = new TokenDesc(4, null);
	
	public static final TokenDesc TkRbracket = new TokenDesc(5, null);
	
	public static final TokenDesc TkComment = new TokenDesc(6, null);
	
	public static final TokenDesc TkDot = new TokenDesc(8, null);
	
	public static final TokenDesc TkComma = new TokenDesc(9, null);
	
	public static final TokenDesc TkQuestion = new TokenDesc(10, null);
	
	public static final TokenDesc TkColon = new TokenDesc(11, null);
	
	public static final TokenDesc TkBang = new TokenDesc(12, null);
	
	public static final TokenDesc TkEof = new TokenDesc(15, null);
	
	
	@Override public String getTag()
	{
		// Example: a token built by TkStr has index 1 and gets the tag "TkStr".
		return TokenDesc.__hx_constructs[this.index];
	}
	
	
}
