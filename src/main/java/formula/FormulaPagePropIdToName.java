package formula;

import haxe.format.JsonParser;
import haxe.format.JsonPrinter;
import haxe.lang.Function;
import haxe.root.EReg;

/**
 * Replacement callback: turns a property reference holding a JSON-quoted id into one holding that
 * property's name in pageSchema.
 */
public class FormulaPagePropIdToName extends Function
{
	public Schema pageSchema;

	public FormulaPagePropIdToName(Schema pageSchema)
	{
		super(1, 0);
		this.pageSchema = pageSchema;
	}

	@Override
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		EReg re = dynArg == haxe.lang.Runtime.undefined ? (EReg) (Object) Double.valueOf(floatArg) : (EReg) dynArg;
		// Group 1 is a JSON string literal, so it is decoded to get the raw id.
		String id = haxe.lang.Runtime.toString(new JsonParser(re.matched(1)).doParse());

		Object def = this.pageSchema.findPropDefById(id);
		// An unknown id leaves the whole match unchanged.
		if (def == null) return re.matched(0);
		String newName = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(def, "name", true));
		// Only the first quoted string within the match is replaced, and the new name is re-quoted
		// with JSON escaping.
		String newRef = new EReg("\"(?:[^\\\\\"]|\\\\.)*\"", "").replace(re.matched(0), JsonPrinter.print(newName, null, null));
		return newRef;
	}
}
