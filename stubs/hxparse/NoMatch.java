// Stand-in for the hxparse library (a Haxe lexer/parser toolkit, not served by any registry),
// written in the shape its Haxe 4 Java-target output takes; only what formula/ uses.
package hxparse;

/** Thrown when no rule matches the current token; token is that token, pos where the stream stood. */
public class NoMatch<T> extends hxparse.ParserError
{
	public NoMatch(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}

	public NoMatch(hxparse.Position pos, T token)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		hxparse.ParserError.__hx_ctor_hxparse_ParserError(this, pos);
		this.token = token;
	}

	public T token;

	@Override public java.lang.String toString()
	{
		return "No match: " + haxe.root.Std.string(this.token);
	}

	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if ("token".equals(field))
			return this.token;
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("token");
		super.__hx_getFields(baseArr);
	}
}
