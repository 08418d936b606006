// Stand-in for the hxparse library (a Haxe lexer/parser toolkit, not served by any registry),
// written in the shape its Haxe 4 Java-target output takes; only what formula/ uses.
package hxparse;

/**
 * hxparse's generic Parser<S, Token> as instantiated for formula's token source: a look-ahead
 * buffer of tokens pulled from the stream on demand. token is the head of the buffered tokens
 * (the next unconsumed one), last the token consumed most recently.
 */
public class Parser_formula_FormulaTokenSource_formula_Token extends haxe.lang.HxObject
{
	public Parser_formula_FormulaTokenSource_formula_Token(haxe.lang.EmptyObject empty)
	{
	}

	public Parser_formula_FormulaTokenSource_formula_Token(formula.FormulaTokenSource stream)
	{
		hxparse.Parser_formula_FormulaTokenSource_formula_Token.__hx_ctor_hxparse_Parser_formula_FormulaTokenSource_formula_Token(this, stream);
	}

	protected static void __hx_ctor_hxparse_Parser_formula_FormulaTokenSource_formula_Token(hxparse.Parser_formula_FormulaTokenSource_formula_Token __hx_this, formula.FormulaTokenSource stream)
	{
		__hx_this.stream = stream;
	}

	public java.lang.Object last;

	public formula.FormulaTokenSource stream;

	public haxe.ds.GenericCell<java.lang.Object> token;

	/** The n-th unconsumed token (0 is the next one), reading from the stream as far as needed. */
	public java.lang.Object peek(int n)
	{
		if (this.token == null)
		{
			this.token = new haxe.ds.GenericCell<java.lang.Object>(this.stream.token(), null);
			n--;
		}
		haxe.ds.GenericCell<java.lang.Object> tok = this.token;
		while (n > 0)
		{
			if (tok.next == null)
				tok.next = new haxe.ds.GenericCell<java.lang.Object>(this.stream.token(), null);
			tok = tok.next;
			n--;
		}
		return tok.elt;
	}

	/** Consumes the next token, which must have been peeked. */
	public void junk()
	{
		this.last = this.token.elt;
		this.token = this.token.next;
	}

	public hxparse.Position curPos()
	{
		return this.stream.curPos();
	}

	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "last":
					return this.last;
				case "stream":
					return this.stream;
				case "token":
					return this.token;
				case "peek":
					return new haxe.lang.Closure(this, "peek");
				case "junk":
					return new haxe.lang.Closure(this, "junk");
				case "curPos":
					return new haxe.lang.Closure(this, "curPos");
				default:
					break;
			}
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "last":
					this.last = value;
					return value;
				case "stream":
					this.stream = (formula.FormulaTokenSource) value;
					return value;
				case "token":
					this.token = (haxe.ds.GenericCell<java.lang.Object>) value;
					return value;
				default:
					break;
			}
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override public java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs)
	{
		if (field != null)
		{
			switch (field)
			{
				case "peek":
					return this.peek(haxe.lang.Runtime.toInt(dynargs[0]));
				case "junk":
					this.junk();
					return null;
				case "curPos":
					return this.curPos();
				default:
					break;
			}
		}
		return super.__hx_invokeField(field, dynargs);
	}

	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("token");
		baseArr.push("stream");
		baseArr.push("last");
		super.__hx_getFields(baseArr);
	}
}
