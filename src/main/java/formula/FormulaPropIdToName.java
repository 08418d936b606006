package formula;

import haxe.format.JsonParser;
import haxe.format.JsonPrinter;
import haxe.lang.Function;
import haxe.root.EReg;
import haxe.root.Reflect;

/**
 * Replacement callback: turns an id reference into one holding the property's name from schema.
 */
public class FormulaPropIdToName extends Function
{
	public Schema schema;
	public Object formula1;

	public FormulaPropIdToName(Schema schema, Object formula1)
	{
		super(1, 0);
		this.schema = schema;
		this.formula1 = formula1;
	}

	@Override
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		EReg re = dynArg == haxe.lang.Runtime.undefined ? (EReg) (Object) Double.valueOf(floatArg) : (EReg) dynArg;
		String id = haxe.lang.Runtime.toString(new JsonParser(re.matched(1)).doParse());
		Object def = this.schema.findPropDefById(id);
		// An unknown id leaves the match unchanged, so the refProps branch below is never reached.
		if (def == null) return re.matched(0);
		String newName = haxe.lang.Runtime.toString(def != null
				? haxe.lang.Runtime.getField(def, "name", true)
				: Reflect.field(haxe.lang.Runtime.getField(this.formula1, "refProps", true), id));
		// Only the first quoted string in the match is replaced, with the name JSON-encoded.
		String newRef = new EReg("\"(?:[^\\\\\"]|\\\\.)*\"", "").replace(re.matched(0), JsonPrinter.print(newName, null, null));
		return newRef;
	}
}
