package formula;

import haxe.lang.DynamicObject;
import haxe.lang.Function;

import hxparse.Position;

/**
 * Builds the result of token(), a dynamic object with "tok" and a "pos" from pmin to the
 * tokenizer's cursor at the moment of the call.
 */
public class FormulaTokenSourceTokenMaker extends Function
{
	public int pmin;
	public FormulaTokenSource _gthis;

	public FormulaTokenSourceTokenMaker(int pmin, FormulaTokenSource tokenSource)
	{
		super(1, 0);
		this.pmin = pmin;
		this._gthis = tokenSource;
	}

	@Override
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		TokenDesc tok = dynArg == haxe.lang.Runtime.undefined ? (TokenDesc) (Object) Double.valueOf(floatArg) : (TokenDesc) dynArg;
		// The cursor is read when invoked, not when this object is created, so the span ends after
		// the consumed token.
		Position pos = new Position(this._gthis.source, this.pmin, this._gthis.cursor);
		return new DynamicObject(new String[]{"pos", "tok"}, new Object[]{pos, tok}, new String[0], new double[0]);
	}
}
