// Stand-in for the datetime haxelib (a Haxe date/time library, not served by any registry), written
// in the shape its Haxe 4 Java-target output takes; only what formula/ uses. A DateTime is a Float:
// seconds since 0001-01-01 00:00:00 (proleptic Gregorian, UTC).
package datetime;

/**
 * Where to snap a DateTime to. Week(direction, day): the nearest given week day (0 Sunday .. 6
 * Saturday) going down (-1, the day itself included) or up (1, strictly after).
 */
public class DTSnap extends haxe.lang.ParamEnum
{
	public DTSnap(int index, java.lang.Object[] params)
	{
		super(index, params);
	}

	public static final java.lang.String[] __hx_constructs = new java.lang.String[]{"Year", "Month", "Day", "Hour", "Minute", "Second", "Week"};

	public static datetime.DTSnap Week(int direction, int day)
	{
		return new datetime.DTSnap(6, new java.lang.Object[]{direction, day});
	}

	@Override public java.lang.String getTag()
	{
		return datetime.DTSnap.__hx_constructs[this.index];
	}
}
