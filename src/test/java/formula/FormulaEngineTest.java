package formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import haxe.root.Array;

import org.junit.Test;

/**
 * Parses and evaluates formulas through the engine's own entry points, Formula.parse and
 * Formula.eval, with one schema whose property values come from a small EvalContext.
 */
public class FormulaEngineTest
{
	private static Value run(String text)
	{
		Schema schema = new Schema();
		schema.defineProp("p1", "Price", ValueType.TNumber);
		EvalContext ctx = new EvalContext()
		{
			@Override public Value readProp(String pageId, String propId, ValueType type)
			{
				return null;
			}

			@Override public Value readPropFromName(String pageId, String propName, ValueType type)
			{
				return "Price".equals(propName) ? Value.VNumber(12.5) : Value.VNull;
			}
		};
		Result result = Formula.parse(text, schema, new Array<Schema>(new Schema[]{}));
		assertTrue(text + ": " + (ResultTool.isOk(result) ? "" : ErrorTool.toString(ResultTool.getError(result))), ResultTool.isOk(result));
		return Formula.eval(ResultTool.getOk(result), ctx, "record-1");
	}

	@Test
	public void evaluatesArithmeticTextAndProps()
	{
		assertEquals("7", ValueTool.toString(run("1 + 2 * 3")));
		assertEquals("ABC!", ValueTool.toString(run("upper(\"abc\") + \"!\"")));
		assertEquals("25", ValueTool.toString(run("prop(\"Price\") * 2")));
		assertEquals("2024/01/05", ValueTool.toString(run("formatDate(parseDate(\"2024-01-05\"), \"YYYY/MM/DD\")")));
	}

	@Test
	public void listBuiltinsKeepTheirArgumentsAndOrderFractions()
	{
		// concat copies the bound list, which keeps its two elements
		assertEquals("32", ValueTool.toString(run("let(x, [1, 2], length(concat(x, 3)) * 10 + length(x))")));
		assertEquals("none", ValueTool.toString(run("join(match(\"abc\", \"x\"), \", \") + \"none\"")));
		assertEquals("1.5", ValueTool.toString(run("median(1.7, 1.2, 1.5)")));
	}

	@Test
	public void datesKeepTheirZoneClockAndParts()
	{
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"));
		try
		{
			// noon on a summer day: the 12-hour clock, the offset with daylight saving, the day of the year
			assertEquals("12 +02:00 183", ValueTool.toString(run("formatDate(parseDate(\"2024-07-01 12:00:00\"), \"h Z DDD\")")));
			// an ISO stamp with Z is UTC whatever the device's zone, its seconds included
			assertEquals(1704450030000.0, ValueTool.asDate(run("parseDate(\"2024-01-05T10:20:30Z\")")).getTime(), 0);
			// an end 1.5 s before the start
			assertEquals("-1500", ValueTool.toString(run("dateBetween(fromTimestamp(8500), fromTimestamp(10000), \"milliseconds\")")));
			// 29 February plus 12 months stays in February
			assertEquals("2025-02-28", ValueTool.toString(run("formatDate(dateAdd(parseDate(\"2024-02-29\"), 12, \"months\"), \"YYYY-MM-DD\")")));
		}
		finally
		{
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void formatDateGivesTheTimestampInMillisecondsForLowercaseX()
	{
		assertEquals("8500 8", ValueTool.toString(run("formatDate(fromTimestamp(8500), \"x X\")")));
	}

	@Test
	public void andAndOrLeaveTheRightSideThatTheLeftDecides()
	{
		// an unknown unit makes dateAdd throw: the left side's answer keeps it from running
		assertEquals("false", ValueTool.toString(run("false and empty(dateAdd(fromTimestamp(0), 1, \"eons\"))")));
		assertEquals("true", ValueTool.toString(run("true or empty(dateAdd(fromTimestamp(0), 1, \"eons\"))")));
	}

	@Test
	public void reportsTypeErrors()
	{
		Result result = Formula.parse("\"a\" - 1", new Schema(), new Array<Schema>(new Schema[]{}));
		assertTrue(ResultTool.isError(result));
	}
}
