// Stand-in for the hxparse library (a Haxe lexer/parser toolkit, not served by any registry),
// written in the shape its Haxe 4 Java-target output takes; only what formula/ uses.
package hxparse;

/** A span of the input: the source name and the offsets pmin (inclusive) to pmax (exclusive). */
public class Position extends haxe.lang.HxObject
{
	public Position(haxe.lang.EmptyObject empty)
	{
	}

	public Position(java.lang.String source, int min, int max)
	{
		hxparse.Position.__hx_ctor_hxparse_Position(this, source, min, max);
	}

	protected static void __hx_ctor_hxparse_Position(hxparse.Position __hx_this, java.lang.String source, int min, int max)
	{
		__hx_this.psource = source;
		__hx_this.pmin = min;
		__hx_this.pmax = max;
	}

	public java.lang.String psource;

	public int pmin;

	public int pmax;

	/** The smallest span covering both positions, in p1's source. */
	public static hxparse.Position union(hxparse.Position p1, hxparse.Position p2)
	{
		return new hxparse.Position(p1.psource, ( p1.pmin < p2.pmin ) ? p1.pmin : p2.pmin, ( p1.pmax > p2.pmax ) ? p1.pmax : p2.pmax);
	}

	@Override public java.lang.String toString()
	{
		return this.psource + ":characters " + this.pmin + "-" + this.pmax;
	}

	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "psource":
					return this.psource;
				case "pmin":
					return this.pmin;
				case "pmax":
					return this.pmax;
				case "toString":
					return new haxe.lang.Closure(this, "toString");
				default:
					break;
			}
		}
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}

	@Override public double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		if ("pmin".equals(field))
			return this.pmin;
		if ("pmax".equals(field))
			return this.pmax;
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}

	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "psource":
					this.psource = haxe.lang.Runtime.toString(value);
					return value;
				case "pmin":
					this.pmin = haxe.lang.Runtime.toInt(value);
					return value;
				case "pmax":
					this.pmax = haxe.lang.Runtime.toInt(value);
					return value;
				default:
					break;
			}
		}
		return super.__hx_setField(field, value, handleProperties);
	}

	@Override public double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		if ("pmin".equals(field))
		{
			this.pmin = (int) value;
			return value;
		}
		if ("pmax".equals(field))
		{
			this.pmax = (int) value;
			return value;
		}
		return super.__hx_setField_f(field, value, handleProperties);
	}

	@Override public java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs)
	{
		if ("toString".equals(field))
			return this.toString();
		return super.__hx_invokeField(field, dynargs);
	}

	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("pmax");
		baseArr.push("pmin");
		baseArr.push("psource");
		super.__hx_getFields(baseArr);
	}
}
