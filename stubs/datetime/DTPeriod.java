// Stand-in for the datetime haxelib (a Haxe date/time library, not served by any registry), written
// in the shape its Haxe 4 Java-target output takes; only what formula/ uses. A DateTime is a Float:
// seconds since 0001-01-01 00:00:00 (proleptic Gregorian, UTC).
package datetime;

/** A period to add to a DateTime; the indexes are those of the library's full enum. */
public class DTPeriod extends haxe.lang.ParamEnum
{
	public DTPeriod(int index, java.lang.Object[] params)
	{
		super(index, params);
	}

	public static final java.lang.String[] __hx_constructs = new java.lang.String[]{"Year", "Month", "Day", "Hour", "Minute", "Second", "Week"};

	public static datetime.DTPeriod Minute(int n)
	{
		return new datetime.DTPeriod(4, new java.lang.Object[]{n});
	}

	public static datetime.DTPeriod Second(int n)
	{
		return new datetime.DTPeriod(5, new java.lang.Object[]{n});
	}

	public static datetime.DTPeriod Week(int n)
	{
		return new datetime.DTPeriod(6, new java.lang.Object[]{n});
	}

	@Override public java.lang.String getTag()
	{
		return datetime.DTPeriod.__hx_constructs[this.index];
	}
}
