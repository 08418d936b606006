// Stand-in for the hxparse library (a Haxe lexer/parser toolkit, not served by any registry),
// written in the shape its Haxe 4 Java-target output takes; only what formula/ uses.
package hxparse;

/** Base of the errors a parser throws; pos is where the input went wrong. */
public class ParserError extends haxe.lang.HxObject
{
	public ParserError(haxe.lang.EmptyObject empty)
	{
	}

	public ParserError(hxparse.Position pos)
	{
		hxparse.ParserError.__hx_ctor_hxparse_ParserError(this, pos);
	}

	protected static void __hx_ctor_hxparse_ParserError(hxparse.ParserError __hx_this, hxparse.Position pos)
	{
		__hx_this.pos = pos;
	}

	public hxparse.Position pos;

	@Override public java.lang.String toString()
	{
		return "Parser error";
	}

	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if ("pos".equals(field))
			return this.pos;
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if ("pos".equals(field))
		{
			this.pos = (hxparse.Position) value;
			return value;
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("pos");
		super.__hx_getFields(baseArr);
	}
}
