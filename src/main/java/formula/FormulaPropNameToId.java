package formula;

import haxe.format.JsonParser;
import haxe.format.JsonPrinter;
import haxe.lang.Function;
import haxe.root.EReg;
import haxe.root.Reflect;

/**
 * Replacement callback: swaps a quoted property name for its JSON-printed id and records the
 * id-to-name pair in refProps.
 */
public class FormulaPropNameToId extends Function
{
	public Schema schema;
	public Object refProps;

	public FormulaPropNameToId(Schema schema, Object refProps)
	{
		super(1, 0);
		this.schema = schema;
		this.refProps = refProps;
	}

	@Override
	public Object __hx_invoke1_o(double floatArg, Object dynArg)
	{
		EReg re = dynArg == haxe.lang.Runtime.undefined ? (EReg) (Object) Double.valueOf(floatArg) : (EReg) dynArg;
		String propName = haxe.lang.Runtime.toString(new JsonParser(re.matched(1)).doParse());

		Object propDef = this.schema.findPropDefByName(propName);

		// An unresolved name leaves the match as written and adds nothing to refProps.
		if (propDef == null) return re.matched(0);

		Reflect.setField(this.refProps, haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(propDef, "id", true)), propName);

		// Only the first quoted string within the match is replaced.
		String newRef = new EReg("\"(?:[^\\\\\"]|\\\\.)*\"", "").replace(   re.matched(0)   , JsonPrinter.print(haxe.lang.Runtime.getField(propDef, "id", true), null, null) );
		return newRef;
	}
}
