// Stand-in for the datetime haxelib (a Haxe date/time library, not served by any registry), written
// in the shape its Haxe 4 Java-target output takes; only what formula/ uses. A DateTime is a Float:
// seconds since 0001-01-01 00:00:00 (proleptic Gregorian, UTC).
package datetime._DateTimeInterval;

public final class DateTimeInterval_Impl_
{
	/** The interval from begin to end; when end comes first the two are swapped and negative is set. */
	public static datetime.cores.DateTimeIntervalCore create(double begin, double end)
	{
		datetime.cores.DateTimeIntervalCore dtic = new datetime.cores.DateTimeIntervalCore();
		dtic.begin = ( end < begin ) ? end : begin;
		dtic.end = ( end < begin ) ? begin : end;
		dtic.negative = end < begin;
		return dtic;
	}
}
