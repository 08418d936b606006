// Stand-in for the hxparse library (a Haxe lexer/parser toolkit, not served by any registry),
// written in the shape its Haxe 4 Java-target output takes; only what formula/ uses.
package hxparse;

/** Thrown by a lexer on a character no rule starts with (Haxe's field "char" is _char in Java). */
public class UnexpectedChar extends hxparse.ParserError
{
	public UnexpectedChar(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}

	public UnexpectedChar(java.lang.String _char, hxparse.Position pos)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		hxparse.ParserError.__hx_ctor_hxparse_ParserError(this, pos);
		this._char = _char;
	}

	public java.lang.String _char;

	@Override public java.lang.String toString()
	{
		return "Unexpected " + this._char;
	}

	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if ("char".equals(field))
			return this._char;
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("char");
		super.__hx_getFields(baseArr);
	}
}
