package formula;

import haxe.format.JsonParser;
import haxe.format.JsonPrinter;
import haxe.lang.Function;
import haxe.root.EReg;
import haxe.root.Reflect;

/**
 * Replacement callback: turns a name reference into an id reference and records id to name in
 * refProps.
 */
public class FormulaPagePropNameToId extends Function
{
	public Object refProps;
	public Schema pageSchema;

	public FormulaPagePropNameToId(Object refProps, Schema pageSchema)
	{
		super(1, 0);
		this.refProps = refProps;
		this.pageSchema = pageSchema;
	}

	@Override
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		EReg re = dynArg == haxe.lang.Runtime.undefined ? (EReg) (Object) Double.valueOf(floatArg) : (EReg) dynArg;
		String name = haxe.lang.Runtime.toString(new JsonParser(re.matched(1)).doParse());
		// Group 1 holds a JSON string literal, decoded to the plain property name.
		Object def = this.pageSchema.findPropDefByName(name);
		// An unknown name is left as written and nothing is recorded in refProps.
		if (def == null) return re.matched(0);
		// A later match with the same id overwrites the earlier entry.
		Reflect.setField(this.refProps, haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(def, "id", true)), name);
		// The id is JSON-printed, so a string id comes out quoted and escaped.
		String newRef = new EReg("\"(?:[^\\\\\"]|\\\\.)*\"", "").replace(   re.matched(0)   , JsonPrinter.print(haxe.lang.Runtime.getField(def, "id", true), null, null) );
		return newRef;
	}
}
