package formula;

import haxe.ds.IntMap;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.lang.Runtime;
import haxe.root.Array;

import hxparse.Position;

/**
 * Infers the type of every node of a parsed formula and stores it in the node's "type" field, the
 * field the evaluator reads to pick list element types, the numeric or text "+" and the typed
 * "slice". Property references are checked against the schemas: prop("Name") reads the formula's
 * own schema, page.prop("Name") the schemas of linked pages. Each is rewritten to carry the
 * property id before the name, so prop("Name") becomes prop("id", "Name") and page.prop("Name")
 * becomes prop(page, "id", "Name"), the forms the evaluator reads. Builtin calls are checked for
 * their argument count and, where the signature asks for it (TExist), their argument types.
 */
public class TypeChecker extends HxObject
{
	public TypeChecker(EmptyObject empty)
	{
	}


	public TypeChecker(Schema schema, Array<Schema> pageSchemas)
	{
		formula.TypeChecker.__hx_ctor_formula_TypeChecker(this, schema, pageSchemas);
	}


	protected static void __hx_ctor_formula_TypeChecker(formula.TypeChecker __hx_this, Schema schema, Array<Schema> pageSchemas)
	{
		__hx_this.schema = schema;
		__hx_this.pageSchemas = pageSchemas;
		__hx_this.nextTVar = 1;
	}


	public Schema schema;

	public Array<Schema> pageSchemas;

	/**
	 * Source of fresh type variable numbers; signatures use small fixed numbers, which are always
	 * renamed to fresh ones before use.
	 */
	public int nextTVar;


	/**
	 * Types e in env, stores the type in e and returns it. The stored type never holds a type
	 * variable or TExist.
	 */
	public ValueType infer(Object e, TypingEnv env)
	{
		ValueType type = this.resolve(this.inferDesc(e, env));
		Runtime.setField(e, "type", type);
		return type;
	}


	public ValueType inferDesc(Object e, TypingEnv env)
	{
		ExprDesc desc = (ExprDesc) Runtime.getField(e, "desc", true);
		Position pos = (Position) Runtime.getField(e, "pos", true);
		switch (desc.index)
		{
			case 0:
				return ValueType.TNumber;

			case 1:
			case 9:
				return ValueType.TText;

			case 2:
			{
				String name = Runtime.toString(desc.params[0]);
				ValueType bound = ( env == null ) ? null : env.lookup(name);
				if (bound != null)
				{
					return bound;
				}

				Value constant = Builtins.singleton.findConstDef(name);
				if (constant != null)
				{
					return ValueTool.typeOf(constant);
				}

				if (Builtins.singleton.findFuncDef(name) != null || isSpecialForm(name))
				{
					throw new ParseException(Error.FunctionAsConstant(name, pos));
				}

				throw new ParseException(Error.UndefinedConstant(name, pos));
			}

			case 3:
			{
				Array<Object> items = (Array<Object>) desc.params[0];
				// An empty list takes any element type.
				ValueType element = null;
				for (int i = 0; i < items.length; i++)
				{
					ValueType t = this.infer(items.__get(i), env);
					element = ( element == null ) ? t : this.join(element, t);
				}

				return ValueType.TList(( element == null ) ? ValueType.TAny : element);
			}

			case 4:
				return this.inferCall(e, Runtime.toString(desc.params[0]), (Position) desc.params[1], (Array<Object>) desc.params[2], env);

			case 5:
				return this.infer(desc.params[0], env);

			case 6:
			{
				UnOp op = (UnOp) desc.params[0];
				Object operand = desc.params[2];
				String name;
				switch (op)
				{
					case OpUnaryPlus:
						name = "unaryPlus";
						break;
					case OpUnaryMinus:
						name = "unaryMinus";
						break;
					default:
						name = "not";
						break;
				}

				Array<Object> args = new Array<Object>(new Object[]{operand});
				return this.checkCall(name, name, (Position) desc.params[1], args, this.inferAll(args, env));
			}

			case 7:
			{
				BinOp op = (BinOp) desc.params[0];
				Position opPos = (Position) desc.params[1];
				Array<Object> args = new Array<Object>(new Object[]{desc.params[2], desc.params[3]});
				Array<ValueType> types = this.inferAll(args, env);
				String name;
				switch (op)
				{
					case OpAdd:
						// the evaluator makes the same choice from the same stored types
						name = ( types.__get(0) == ValueType.TNumber && types.__get(1) == ValueType.TNumber ) ? "add" : "plus";
						break;
					case OpSub:
						name = "subtract";
						break;
					case OpMul:
						name = "multiply";
						break;
					case OpDiv:
						name = "divide";
						break;
					case OpMod:
						name = "mod";
						break;
					case OpPow:
						name = "pow";
						break;
					case OpEq:
						name = "equal";
						break;
					case OpNeq:
						name = "unequal";
						break;
					case OpLt:
						name = "smaller";
						break;
					case OpLeq:
						name = "smallerEq";
						break;
					case OpGt:
						name = "larger";
						break;
					case OpGeq:
						name = "largerEq";
						break;
					default:
						// && and || take any values by their truth
						return ValueType.TBoolean;
				}

				return this.checkCall(name, name, opPos, args, types);
			}

			case 8:
			{
				this.infer(desc.params[0], env);
				ValueType thenType = this.infer(desc.params[1], env);
				ValueType elseType = this.infer(desc.params[2], env);
				return this.join(thenType, elseType);
			}

			default:
				throw new ParseException(Error.UnknownError(pos));
		}
	}


	/**
	 * Calls the evaluator runs itself instead of looking them up among the builtins.
	 */
	public static boolean isSpecialForm(String name)
	{
		switch (name)
		{
			case "prop":
			case "if":
			case "ifs":
			case "let":
			case "lets":
			case "every":
			case "some":
			case "filter":
			case "map":
			case "id":
			case "now":
			case "today":
			case "and":
			case "or":
				return true;
			default:
				return false;
		}
	}


	public ValueType inferCall(Object e, String name, Position pos, Array<Object> args, TypingEnv env)
	{
		switch (name)
		{
			case "prop":
				return this.inferProp(e, pos, args, env);

			case "if":
			case "ifs":
			{
				if (name.equals("if") && args.length != 3)
				{
					if (args.length < 3)
						throw new ParseException(Error.TooFewArguments(args.length, 3, pos));
					throw new ParseException(Error.TooManyArguments(args.length, 3, pos));
				}

				if (args.length == 0)
					throw new ParseException(Error.IfsCallMissingTestArg(pos));
				if (args.length == 1)
					throw new ParseException(Error.IfsCallMissingThenArg(pos));
				if (args.length % 2 == 0)
					throw new ParseException(Error.IfsCallMissingElseArg(pos));

				// conditions at even places, branches after each, the fallback last
				ValueType result = null;
				for (int i = 0; i < args.length; i++)
				{
					ValueType t = this.infer(args.__get(i), env);
					if (i % 2 == 1 || i == args.length - 1)
					{
						result = ( result == null ) ? t : this.join(result, t);
					}
				}

				return result;
			}

			case "let":
			case "lets":
			{
				if (args.length == 0)
					throw new ParseException(Error.LetCallMissingNameArg(pos));

				TypingEnv inner = new TypingEnv(env);
				int index = 0;
				// name/value pairs, then the body; every value sees the names bound before it
				while (true)
				{
					Object nameExpr = args.__get(index);
					ExprDesc nameDesc = (ExprDesc) Runtime.getField(nameExpr, "desc", true);
					if (nameDesc.index != 2)
						throw new ParseException(Error.ExpectIdentifier((Position) Runtime.getField(nameExpr, "pos", true)));
					if (index + 1 >= args.length)
						throw new ParseException(Error.LetCallMissingValueArg(pos));

					ValueType valueType = this.infer(args.__get(index + 1), inner);
					inner.bindings.set(Runtime.toString(nameDesc.params[0]), valueType);
					Runtime.setField(nameExpr, "type", valueType);
					index += 2;
					if (index >= args.length)
						throw new ParseException(Error.LetCallMissingBodyArg(pos));
					// "let" binds one name; "lets" goes on while a name and a value remain before the body
					if (name.equals("let") || args.length - index <= 1)
						break;
				}

				if (args.length - index > 1)
					throw new ParseException(Error.TooManyArguments(args.length, index + 1, pos));

				return this.infer(args.__get(index), inner);
			}

			case "every":
			case "some":
			case "filter":
			case "map":
			{
				this.checkCount(args, 2, pos);
				Object listExpr = args.__get(0);
				ValueType listType = this.infer(listExpr, env);
				if (listType.index != 4)
					throw new ParseException(Error.TypeMismatch(listExpr, new Array<ValueType>(new ValueType[]{ValueType.TList(ValueType.TAny)})));

				// the predicate or mapper sees the element as "current" and its place as "index"
				TypingEnv inner = new TypingEnv(env);
				inner.bindings.set("current", (ValueType) listType.params[0]);
				inner.bindings.set("index", ValueType.TNumber);
				ValueType bodyType = this.infer(args.__get(1), inner);
				switch (name)
				{
					case "filter":
						return listType;
					case "map":
						return ValueType.TList(bodyType);
					default:
						return ValueType.TBoolean;
				}
			}

			case "id":
				return ValueType.TText;

			case "now":
			case "today":
				this.checkCount(args, 0, pos);
				return ValueType.TDate;

			case "and":
			case "or":
				this.checkCount(args, 2, pos);
				this.inferAll(args, env);
				return ValueType.TBoolean;

			case "median":
			case "mean":
				// with no arguments the evaluator gives empty text
				if (args.length == 0)
					return ValueType.TText;
				break;

			default:
				break;
		}

		Array<ValueType> types = this.inferAll(args, env);
		String funName = ( args.length > 1 ) ? Utils.splitFun(name, types.__get(0)) : name;
		return this.checkCall(name, funName, pos, args, types);
	}


	/**
	 * prop("Name") on the formula's own schema, or page.prop("Name") on the linked pages' schemas.
	 */
	public ValueType inferProp(Object e, Position pos, Array<Object> args, TypingEnv env)
	{
		if (args.length == 0)
			throw new ParseException(Error.TooFewArguments(0, 1, pos));
		if (args.length > 2)
			throw new ParseException(Error.TooManyArguments(args.length, 2, pos));

		Object nameExpr = args.__get(args.length - 1);
		String propName = ExprTool.getStringValue(nameExpr);
		if (propName == null)
			throw new ParseException(Error.TypeMismatch(nameExpr, new Array<ValueType>(new ValueType[]{ValueType.TText})));
		Runtime.setField(nameExpr, "type", ValueType.TText);
		Position namePos = (Position) Runtime.getField(nameExpr, "pos", true);

		Object def = null;
		Array<Object> newArgs;
		if (args.length == 1)
		{
			def = ( this.schema == null ) ? null : this.schema.findPropDefByName(propName);
			if (def == null)
				throw new ParseException(Error.UndefinedProp(propName, namePos));
			newArgs = new Array<Object>(new Object[]{this.idNode(def, namePos), nameExpr});
		}
		else
		{
			Object pageExpr = args.__get(0);
			// the evaluator reads the receiver as one page
			if (!this.subtype(this.infer(pageExpr, env), ValueType.TRelationPage))
				throw new ParseException(Error.TypeMismatch(pageExpr, new Array<ValueType>(new ValueType[]{ValueType.TRelationPage})));
			if (this.pageSchemas != null)
			{
				for (int i = 0; i < this.pageSchemas.length && def == null; i++)
				{
					Schema page = this.pageSchemas.__get(i);
					if (page != null)
						def = page.findPropDefByName(propName);
				}
			}

			if (def == null)
				throw new ParseException(Error.UndefinedProp(propName, namePos));
			newArgs = new Array<Object>(new Object[]{pageExpr, this.idNode(def, namePos), nameExpr});
		}

		Runtime.setField(e, "desc", ExprDesc.ECall("prop", pos, newArgs));
		ValueType type = (ValueType) Runtime.getField(def, "type", true);
		return ( type == null ) ? ValueType.TAny : type;
	}


	/**
	 * A string node holding the property id, placed at the name's position.
	 */
	public Object idNode(Object def, Position pos)
	{
		String id = Runtime.toString(Runtime.getField(def, "id", true));
		return new DynamicObject(new String[]{"desc", "pos", "type"}, new Object[]{ExprDesc.EString(id), pos, ValueType.TText}, new String[]{}, new double[]{});
	}


	public void checkCount(Array<Object> args, int expected, Position pos)
	{
		if (args.length < expected)
			throw new ParseException(Error.TooFewArguments(args.length, expected, pos));
		if (args.length > expected)
			throw new ParseException(Error.TooManyArguments(args.length, expected, pos));
	}


	public Array<ValueType> inferAll(Array<Object> args, TypingEnv env)
	{
		Array<ValueType> types = new Array<ValueType>(new ValueType[]{});
		for (int i = 0; i < args.length; i++)
		{
			types.push(this.infer(args.__get(i), env));
		}

		return types;
	}


	/**
	 * Checks a builtin call whose arguments are already typed and gives its result type.
	 */
	public ValueType checkCall(String name, String funName, Position pos, Array<Object> args, Array<ValueType> types)
	{
		Object def = Builtins.singleton.findFuncDef(funName);
		if (def == null)
			throw new ParseException(Error.UndefinedFunction(name, pos));

		Array<ValueType> params = (Array<ValueType>) Runtime.getField(def, "params", true);
		int optional = (int) Runtime.getField_f(def, "optional", true);
		ValueType rest = (ValueType) Runtime.getField(def, "rest", true);
		int required = params.length - optional;
		if (args.length < required)
			throw new ParseException(Error.TooFewArguments(args.length, required, pos));
		if (rest == null && args.length > params.length)
			throw new ParseException(Error.TooManyArguments(args.length, params.length, pos));

		// parameter types for the arguments actually passed, then the result, renamed together
		Array<ValueType> signature = new Array<ValueType>(new ValueType[]{});
		for (int i = 0; i < args.length; i++)
		{
			signature.push(( i < params.length ) ? params.__get(i) : rest);
		}
		signature.push((ValueType) Runtime.getField(def, "result", true));
		Array<ValueType> instantiated = this.instantiate(signature);
		ValueType result = (ValueType) instantiated.pop();

		this.inferResult(args, instantiated);

		IntMap<ValueType> solution = new IntMap<ValueType>();
		for (int i = 0; i < args.length; i++)
		{
			this.unify(instantiated.__get(i), types.__get(i), solution);
		}

		return this.substitute(result, solution);
	}


	/**
	 * Checks every argument against its parameter type; see TypeCheckerArgumentCheck.
	 */
	public void inferResult(Array<Object> args, Array<ValueType> expected)
	{
		Function check = new TypeCheckerArgumentCheck(this);
		for (int i = 0; i < args.length; i++)
		{
			check.__hx_invoke2_o(0.0, args.__get(i), 0.0, expected.__get(i));
		}
	}


	/**
	 * Renames the type variables of the given types to fresh ones, the same variable getting the
	 * same fresh one wherever it appears.
	 */
	public Array<ValueType> instantiate(Array<ValueType> types)
	{
		IntMap<ValueType> tvarToInstantiatedType = new IntMap<ValueType>();
		for (int i = 0; i < types.length; i++)
		{
			this.collectTVars(types.__get(i), tvarToInstantiatedType);
		}

		Function[] map = new Function[1];
		map[0] = new TypeCheckerTypeVarSubstitution(tvarToInstantiatedType, map);
		Array<ValueType> result = new Array<ValueType>(new ValueType[]{});
		for (int i = 0; i < types.length; i++)
		{
			result.push(this.mapType(map[0], types.__get(i)));
		}

		return result;
	}


	public void collectTVars(ValueType type, IntMap<ValueType> tvars)
	{
		if (type == null)
			return;
		switch (type.index)
		{
			case 4:
				this.collectTVars((ValueType) type.params[0], tvars);
				break;
			case 12:
			{
				int index = Runtime.toInt(type.params[0]);
				if (!tvars.exists(index))
					tvars.set(index, ValueType.TVar(this.nextTVar++));
				break;
			}
			case 13:
				this.collectTVars(((TypeExist) type.params[0]).resolvedType, tvars);
				break;
			default:
				break;
		}
	}


	/**
	 * Applies a type mapping, also inside TExist, which keeps its wrapper.
	 */
	public ValueType mapType(Function map, ValueType type)
	{
		if (type == null)
			return null;
		if (type.index == 13)
			return ValueType.TExist(new TypeExist(this.mapType(map, ((TypeExist) type.params[0]).resolvedType)));
		return (ValueType) map.__hx_invoke1_o(0.0, type);
	}


	/**
	 * Binds the type variables of param to the matching parts of arg.
	 */
	public void unify(ValueType param, ValueType arg, IntMap<ValueType> solution)
	{
		param = this.unwrap(param);
		arg = this.unwrap(arg);
		if (param == null || arg == null)
			return;
		switch (param.index)
		{
			case 12:
			{
				int index = Runtime.toInt(param.params[0]);
				if (solution.exists(index))
					solution.set(index, this.join(solution.get(index), arg));
				else
					solution.set(index, arg);
				break;
			}
			case 4:
				if (arg.index == 4)
					this.unify((ValueType) param.params[0], (ValueType) arg.params[0], solution);
				break;
			default:
				break;
		}
	}


	public ValueType substitute(ValueType type, IntMap<ValueType> solution)
	{
		Function[] map = new Function[1];
		map[0] = new TypeCheckerTypeVarSubstitution(solution, map);
		return this.resolve(this.mapType(map[0], type));
	}


	/**
	 * Drops TExist wrappers and turns unsolved type variables into TAny.
	 */
	public ValueType resolve(ValueType type)
	{
		if (type == null)
			return ValueType.TAny;
		switch (type.index)
		{
			case 4:
				return ValueType.TList(this.resolve((ValueType) type.params[0]));
			case 12:
				return ValueType.TAny;
			case 13:
				return this.resolve(((TypeExist) type.params[0]).resolvedType);
			default:
				return type;
		}
	}


	public ValueType unwrap(ValueType type)
	{
		while (type != null && type.index == 13)
		{
			type = ((TypeExist) type.params[0]).resolvedType;
		}

		return type;
	}


	/**
	 * Whether a value of type a may stand where type b is expected. Any, rollup and empty values
	 * and type variables fit everywhere, a date range fits where a date is expected (its start is
	 * read), and lists fit by their element types.
	 */
	public boolean subtype(ValueType a, ValueType b)
	{
		a = this.unwrap(a);
		b = this.unwrap(b);
		if (a == null || b == null)
			return true;
		if (b.index == 11 || b.index == 12 || a.index == 10 || a.index == 11 || a.index == 12 || a.index == 14)
			return true;
		if (a.index == 4 && b.index == 4)
			return this.subtype((ValueType) a.params[0], (ValueType) b.params[0]);
		if (a.index == 3 && b.index == 2)
			return true;
		return a.index == b.index;
	}


	/**
	 * The type of a value that is either an a or a b, such as the two branches of a condition.
	 */
	public ValueType join(ValueType a, ValueType b)
	{
		a = this.unwrap(a);
		b = this.unwrap(b);
		if (a == null || a.index == 14)
			return b;
		if (b == null || b.index == 14)
			return a;
		if (a.index == 4 && b.index == 4)
			return ValueType.TList(this.join((ValueType) a.params[0], (ValueType) b.params[0]));
		if (a.index == b.index)
			return a;
		return ValueType.TAny;
	}


	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "schema":
					return this.schema;
				case "pageSchemas":
					return this.pageSchemas;
				case "nextTVar":
					return this.nextTVar;
				case "infer":
				case "subtype":
				case "join":
					return new haxe.lang.Closure(this, field);
				default:
					break;
			}
		}

		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}


	@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "schema":
					this.schema = (Schema) value;
					return value;
				case "pageSchemas":
					this.pageSchemas = (Array<Schema>) value;
					return value;
				case "nextTVar":
					this.nextTVar = Runtime.toInt(value);
					return value;
				default:
					break;
			}
		}

		return super.__hx_setField(field, value, handleProperties);
	}


	@Override public Object __hx_invokeField(String field, Object[] dynargs)
	{
		if (field != null)
		{
			switch (field)
			{
				case "infer":
					return this.infer(dynargs[0], (TypingEnv) dynargs[1]);
				case "subtype":
					return this.subtype((ValueType) dynargs[0], (ValueType) dynargs[1]);
				case "join":
					return this.join((ValueType) dynargs[0], (ValueType) dynargs[1]);
				default:
					break;
			}
		}

		return super.__hx_invokeField(field, dynargs);
	}


	@Override public void __hx_getFields(Array<String> baseArr)
	{
		baseArr.push("nextTVar");
		baseArr.push("pageSchemas");
		baseArr.push("schema");
		super.__hx_getFields(baseArr);
	}
}
