package formula;

import haxe.ds.StringMap;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
 * The table of builtin constants and functions. A function definition is an anonymous object with
 * the fields name, params (the parameter types), optional (how many trailing params may be left
 * out), rest (the type of any further arguments, or null when there can be none), result (the
 * result type) and eval (a function taking the evaluated argument array). Parameter types wrapped
 * in TExist are enforced by the type checker; TVar stands for "any type", the same one wherever the
 * same number appears in one signature.
 */
public class Builtins extends HxObject
{
	public Builtins(EmptyObject empty)
	{
	}


	public Builtins()
	{
		formula.Builtins.__hx_ctor_formula_Builtins(this);
	}


	protected static void __hx_ctor_formula_Builtins(formula.Builtins __hx_this)
	{
		final Builtins _gthis = __hx_this;
		__hx_this.funcDefs = new StringMap<Object>();
		__hx_this.constDefs = new StringMap<Value>();

		ValueType num = strict(ValueType.TNumber);
		ValueType bool = strict(ValueType.TBoolean);
		ValueType date = strict(ValueType.TDate);
		ValueType dateRange = strict(ValueType.TDateRange);
		ValueType text = strict(ValueType.TText);
		ValueType user = strict(ValueType.TUser);
		ValueType t = ValueType.TVar(0);
		ValueType listT = strict(ValueType.TList(ValueType.TVar(0)));
		ValueType textTy = ValueType.TText;

		// constants
		__hx_this.defineConst("e", Value.VNumber(Math.E));
		__hx_this.defineConst("pi", Value.VNumber(Math.PI));
		__hx_this.defineConst("true", Value.VBoolean(true));
		__hx_this.defineConst("false", Value.VBoolean(false));

		// operators and math
		__hx_this.defineFunc("unaryMinus", types(num), 0, null, ValueType.TNumber, new BuiltinUnaryMinus());
		__hx_this.defineFunc("unaryPlus", types(t), 0, null, t, new BuiltinUnaryPlus());
		__hx_this.defineFunc("add", types(num, num), 0, null, ValueType.TNumber, new BuiltinAdd());
		__hx_this.defineFunc("subtract", types(num, num), 0, null, ValueType.TNumber, new BuiltinSubtract());
		__hx_this.defineFunc("multiply", types(num, num), 0, null, ValueType.TNumber, new BuiltinMultiply());
		__hx_this.defineFunc("divide", types(num, num), 0, null, ValueType.TNumber, new BuiltinDivide());
		__hx_this.defineFunc("mod", types(num, num), 0, null, ValueType.TNumber, new BuiltinMod());
		__hx_this.defineFunc("sign", types(num), 0, null, ValueType.TNumber, new BuiltinSign());
		__hx_this.defineFunc("abs", types(num), 0, null, ValueType.TNumber, new BuiltinAbs());
		__hx_this.defineFunc("floor", types(num), 0, null, ValueType.TNumber, new BuiltinFloor());
		__hx_this.defineFunc("ceil", types(num), 0, null, ValueType.TNumber, new BuiltinCeil());
		__hx_this.defineFunc("round", types(num), 0, null, ValueType.TNumber, new BuiltinRound());
		// max, min, sum, median and mean take numbers or lists of numbers, in any count
		__hx_this.defineFunc("max", types(), 0, ValueType.TAny, ValueType.TNumber, new BuiltinMax(_gthis));
		__hx_this.defineFunc("min", types(), 0, ValueType.TAny, ValueType.TNumber, new BuiltinMin(_gthis));
		__hx_this.defineFunc("pow", types(num, num), 0, null, ValueType.TNumber, new BuiltinPow());
		__hx_this.defineFunc("exp", types(num), 0, null, ValueType.TNumber, new BuiltinExp());
		__hx_this.defineFunc("ln", types(num), 0, null, ValueType.TNumber, new BuiltinLn());
		__hx_this.defineFunc("log2", types(num), 0, null, ValueType.TNumber, new BuiltinLog2());
		__hx_this.defineFunc("log10", types(num), 0, null, ValueType.TNumber, new BuiltinLog10());
		__hx_this.defineFunc("sqrt", types(num), 0, null, ValueType.TNumber, new BuiltinSqrt());
		__hx_this.defineFunc("cbrt", types(num), 0, null, ValueType.TNumber, new BuiltinCbrt());
		__hx_this.defineFunc("toNumber", types(ValueType.TAny), 0, null, ValueType.TNumber, new BuiltinToNumber());

		// logic and comparison
		__hx_this.defineFunc("not", types(bool), 0, null, ValueType.TBoolean, new BuiltinNot());
		__hx_this.defineFunc("empty", types(ValueType.TAny), 0, null, ValueType.TBoolean, new BuiltinEmpty());
		Function compare = new haxe.lang.Closure(formula.Compare.class, "compareValue");
		__hx_this.defineFunc("equal", types(t, t), 0, null, ValueType.TBoolean, new BuiltinEqual(compare));
		__hx_this.defineFunc("unequal", types(t, t), 0, null, ValueType.TBoolean, new BuiltinUnequal(compare));
		__hx_this.defineFunc("smaller", types(t, t), 0, null, ValueType.TBoolean, new BuiltinSmaller(compare));
		__hx_this.defineFunc("smallerEq", types(t, t), 0, null, ValueType.TBoolean, new BuiltinSmallerEq(compare));
		__hx_this.defineFunc("larger", types(t, t), 0, null, ValueType.TBoolean, new BuiltinLarger(compare));
		__hx_this.defineFunc("largerEq", types(t, t), 0, null, ValueType.TBoolean, new BuiltinLargerEq(compare));

		// text and lists
		__hx_this.defineFunc("length", types(ValueType.TAny), 0, null, ValueType.TNumber, new BuiltinLength());
		// "slice" is resolved by Utils.splitFun to one of these two by its first argument's type
		__hx_this.defineFunc("string_slice", types(text, num, num), 1, null, ValueType.TText, new BuiltinStringSlice());
		__hx_this.defineFunc("list_slice", types(listT, num, num), 1, null, ValueType.TList(t), new BuiltinListSlice());
		Function subString = new BuiltinSubStringImpl();
		__hx_this.defineFunc("substring", types(text, num, num), 1, null, ValueType.TText, new BuiltinSubstring(subString));
		__hx_this.defineFunc("format", types(ValueType.TAny), 0, null, ValueType.TText, new BuiltinFormat());
		Function plus = new BuiltinPlusImpl();
		__hx_this.defineFunc("plus", types(ValueType.TAny, ValueType.TAny), 0, null, ValueType.TText, new BuiltinPlus(plus));
		// texts join into text, lists into a list of the first list's element type
		__hx_this.defineFunc("concat", types(t), 0, ValueType.TAny, t, new BuiltinConcat());
		__hx_this.defineFunc("join", types(ValueType.TAny), 0, ValueType.TAny, ValueType.TText, new BuiltinJoin());
		__hx_this.defineFunc("contains", types(text, text), 0, null, ValueType.TBoolean, new BuiltinContains());
		__hx_this.defineFunc("replace", types(text, text, text), 0, null, ValueType.TText, new BuiltinReplace());
		__hx_this.defineFunc("replaceAll", types(text, text, text), 0, null, ValueType.TText, new BuiltinReplaceAll());
		__hx_this.defineFunc("test", types(text, text), 0, null, ValueType.TBoolean, new BuiltinTest());
		__hx_this.defineFunc("split", types(text, text), 0, null, ValueType.TList(textTy), new BuiltinSplit(textTy));
		__hx_this.defineFunc("match", types(text, text), 0, null, ValueType.TList(textTy), new BuiltinMatch(textTy));
		__hx_this.defineFunc("style", types(text), 0, text, ValueType.TText, new BuiltinStyle());
		__hx_this.defineFunc("unstyle", types(text), 0, text, ValueType.TText, new BuiltinUnstyle());
		__hx_this.defineFunc("repeat", types(text, num), 0, null, ValueType.TText, new BuiltinRepeat());
		__hx_this.defineFunc("lower", types(text), 0, null, ValueType.TText, new BuiltinLower());
		__hx_this.defineFunc("upper", types(text), 0, null, ValueType.TText, new BuiltinUpper());
		__hx_this.defineFunc("sum", types(), 0, ValueType.TAny, ValueType.TNumber, new BuiltinSum(_gthis));
		__hx_this.defineFunc("median", types(), 0, ValueType.TAny, ValueType.TNumber, new BuiltinMedian(_gthis));
		__hx_this.defineFunc("mean", types(), 0, ValueType.TAny, ValueType.TNumber, new BuiltinMean(_gthis));

		// dates
		Function pad = new BuiltinPad();
		Function ord = new BuiltinOrdinal();
		Function tz = new BuiltinTimeZoneOffset(pad);
		Function formatDate = new BuiltinFormatDateImpl(tz, pad, ord);
		__hx_this.defineFunc("formatDate", types(date, text), 0, null, ValueType.TText, new BuiltinFormatDate(formatDate));
		__hx_this.defineFunc("parseDate", types(text), 0, null, ValueType.TDate, new BuiltinParseDate());
		__hx_this.defineFunc("fromTimestamp", types(num), 0, null, ValueType.TDate, new BuiltinFromTimestamp());
		__hx_this.defineFunc("timestamp", types(date), 0, null, ValueType.TNumber, new BuiltinTimestamp());
		__hx_this.defineFunc("year", types(date), 0, null, ValueType.TNumber, new BuiltinYear());
		__hx_this.defineFunc("month", types(date), 0, null, ValueType.TNumber, new BuiltinMonth());
		__hx_this.defineFunc("date", types(date), 0, null, ValueType.TNumber, new BuiltinDate());
		__hx_this.defineFunc("day", types(date), 0, null, ValueType.TNumber, new BuiltinDay());
		__hx_this.defineFunc("hour", types(date), 0, null, ValueType.TNumber, new BuiltinHour());
		__hx_this.defineFunc("minute", types(date), 0, null, ValueType.TNumber, new BuiltinMinute());
		Function dateAdd = new BuiltinDateAddImpl();
		__hx_this.defineFunc("dateAdd", types(date, num, text), 0, null, ValueType.TDate, new BuiltinDateAdd(dateAdd));
		__hx_this.defineFunc("dateSubtract", types(date, num, text), 0, null, ValueType.TDate, new BuiltinDateSubtract(dateAdd));
		Function dateBetween = new BuiltinDateBetweenImpl();
		__hx_this.defineFunc("dateBetween", types(date, date, text), 0, null, ValueType.TNumber, new BuiltinDateBetween(dateBetween));
		__hx_this.defineFunc("dateStart", types(dateRange), 0, null, ValueType.TDate, new BuiltinDateStart());
		__hx_this.defineFunc("dateEnd", types(dateRange), 0, null, ValueType.TDate, new BuiltinDateEnd());

		// more lists and text
		__hx_this.defineFunc("at", types(listT, num), 0, null, t, new BuiltinAt());
		__hx_this.defineFunc("padStart", types(ValueType.TAny, num, text), 0, null, ValueType.TText, new BuiltinPadStart(plus));
		__hx_this.defineFunc("padEnd", types(ValueType.TAny, num, text), 0, null, ValueType.TText, new BuiltinPadEnd(plus));
		__hx_this.defineFunc("unique", types(listT), 0, null, ValueType.TList(t), new BuiltinUnique());
		__hx_this.defineFunc("first", types(listT), 0, null, t, new BuiltinFirst());
		__hx_this.defineFunc("last", types(listT), 0, null, t, new BuiltinLast());

		// people
		__hx_this.defineFunc("name", types(user), 0, null, ValueType.TText, new BuiltinName());
		__hx_this.defineFunc("email", types(user), 0, null, ValueType.TText, new BuiltinEmail());
	}


	/**
	 * Text colors that style() and unstyle() accept by name ("gray" is read as "grey").
	 */
	public static Array<String> COLORS = new Array<String>(new String[]{"grey", "brown", "orange", "yellow", "green", "blue", "purple", "pink", "red"});

	/**
	 * Background colors: a text color name followed by "_background".
	 */
	public static Array<String> BACKGROUND_COLORS = new Array<String>(new String[]{"grey_background", "brown_background", "orange_background", "yellow_background", "green_background", "blue_background", "purple_background", "pink_background", "red_background"});

	public static Builtins singleton = new Builtins();


	/**
	 * A parameter type the type checker enforces: an argument whose type is not a subtype of it is a
	 * TypeMismatch.
	 */
	public static ValueType strict(ValueType type)
	{
		return ValueType.TExist(new TypeExist(type));
	}


	public static Array<ValueType> types(ValueType... params)
	{
		return new Array<ValueType>(params);
	}


	public StringMap<Object> funcDefs;

	public StringMap<Value> constDefs;


	public void defineConst(String name, Value value)
	{
		this.constDefs.set(name, value);
	}


	public void defineFunc(String name, Array<ValueType> params, int optional, ValueType rest, ValueType result, Function eval)
	{
		this.funcDefs.set(name, new DynamicObject(new String[]{"eval", "name", "params", "rest", "result"}, new Object[]{eval, name, params, rest, result}, new String[]{"optional"}, new double[]{optional}));
	}


	/**
	 * Returns null when no function has this name.
	 */
	public Object findFuncDef(String name)
	{
		if (name == null)
		{
			return null;
		}

		return this.funcDefs.get(name);
	}


	/**
	 * Returns null when no constant has this name.
	 */
	public Value findConstDef(String name)
	{
		if (name == null)
		{
			return null;
		}

		return this.constDefs.get(name);
	}


	/**
	 * Spreads list arguments into their elements, so max(1, [2, 3]) sees 1, 2 and 3. Other values
	 * are kept as they are, in order.
	 */
	public Array<Object> parseValues(Array<Object> args)
	{
		Array<Object> values = new Array<Object>(new Object[]{});
		for (int i = 0; i < args.length; i++)
		{
			Value v = (Value) args.__get(i);
			if (v != null && v.index == 9)
			{
				ListValue list = (ListValue) v.params[0];
				for (int j = 0; j < list.elements.length; j++)
				{
					values.push(list.get(j));
				}
			}
			else
			{
				values.push(v);
			}
		}

		return values;
	}


	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "funcDefs":
					return this.funcDefs;
				case "constDefs":
					return this.constDefs;
				case "findFuncDef":
				case "findConstDef":
				case "parseValues":
				case "defineFunc":
				case "defineConst":
					return new haxe.lang.Closure(this, field);
				default:
					break;
			}
		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}


	@Override public Object __hx_invokeField(String field, Object[] dynargs)
	{
		if (field != null)
		{
			switch (field)
			{
				case "findFuncDef":
					return this.findFuncDef(haxe.lang.Runtime.toString(dynargs[0]));
				case "findConstDef":
					return this.findConstDef(haxe.lang.Runtime.toString(dynargs[0]));
				case "parseValues":
					return this.parseValues((Array<Object>) dynargs[0]);
				case "defineFunc":
					this.defineFunc(haxe.lang.Runtime.toString(dynargs[0]), (Array<ValueType>) dynargs[1], haxe.lang.Runtime.toInt(dynargs[2]), (ValueType) dynargs[3], (ValueType) dynargs[4], (Function) dynargs[5]);
					return null;
				case "defineConst":
					this.defineConst(haxe.lang.Runtime.toString(dynargs[0]), (Value) dynargs[1]);
					return null;
				default:
					break;
			}
		}

		return super.__hx_invokeField(field, dynargs);
	}


	@Override public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("constDefs");
		baseArr.push("funcDefs");
		super.__hx_getFields(baseArr);
	}
}
