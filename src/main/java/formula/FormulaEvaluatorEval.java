package formula;

/**
 * The recursive evaluator itself. recordId is the record that id() and the two-argument prop read
 * from.
 */
public class FormulaEvaluatorEval extends haxe.lang.Function
{
	public FormulaEvaluatorEval(java.lang.String recordId, haxe.lang.Function[] eval, formula.FormulaEvaluator evaluator)
	{
		super(2, 0);
		this.recordId = recordId;
		this.eval = eval;
		this.evaluator = evaluator;
	}
	
	
	/**
	 * Expressions must expose a "desc" field, and some cases also read "type". Nested evaluation
	 * goes through eval[0], so every level uses this same function.
	 */
	@Override public java.lang.Object __hx_invoke2_o(double exprFloat, java.lang.Object exprArg, double envFloat, java.lang.Object envArg)
	{
		formula.Env env = ((formula.Env) (( (envArg == haxe.lang.Runtime.undefined) ? ((java.lang.Object) (java.lang.Double.valueOf(envFloat)) ) : envArg )) );
		java.lang.Object expr = ((java.lang.Object) (((exprArg == haxe.lang.Runtime.undefined)) ? ((java.lang.Object) (java.lang.Double.valueOf(exprFloat)) ) : exprArg) );
		// Expressions in tail position are evaluated by looping instead of recursing.
		label0:
		while (true)
		{
			formula.ExprDesc desc = ((formula.ExprDesc) (haxe.lang.Runtime.getField(expr, "desc", true)) );
			switch (desc.index)
			{
				case 0:
				{
					// Number literal: the parameter is converted to a double.
					return ((formula.Value) (formula.Value.VNumber(((double) (haxe.lang.Runtime.toDouble(desc.params[0])) ))) );
				}
				
				
				case 1:
				{
					java.lang.String s = haxe.lang.Runtime.toString(desc.params[0]);
					return ((formula.Value) (formula.Value.VText(formula.Text.fromString(s, null))) );
				}
				
				
				case 2:
				{
					java.lang.String name = haxe.lang.Runtime.toString(desc.params[0]);
					// A binding in env takes precedence over a builtin constant of the same name.
					// A null env goes straight to the constants.
					if (((((env) != null)) && ((env.lookup(name) != null))))
					{
						return ((formula.Value) (env.lookup(name)) );
					}
					 else 
					{
						return ((formula.Value) (formula.Builtins.singleton.findConstDef(name)) );
					}
					
				}
				
				
				case 3:
				{
					haxe.root.Array<java.lang.Object> items = ((haxe.root.Array<java.lang.Object>) (desc.params[0]) );
					// A list needs its static type; param 0 of that type is the element type. A
					// missing or non-list type throws.
					formula.ValueType listType = ((formula.ValueType) (haxe.lang.Runtime.getField(expr, "type", true)) );
					if (listType == null)
					{
						java.lang.String e = haxe.lang.Runtime.toString("EList unreachable");
						throw new haxe.Exception(e, null, null);
					}
					switch (listType.index)
					{
						case 4:
						{
							formula.ValueType vType = ((formula.ValueType) (listType.params[0]) );
							haxe.root.Array<java.lang.Object> values = haxe.root.Array.alloc(items.length);
							int current = 0;
							while (( current < items.length ))
							{
								java.lang.Object item = items.__get(current);
								java.lang.Object v = this.eval[0].__hx_invoke2_o(((double) (0) ), item, ((double) (0) ), env);
								// Elements are stored in their dynamic form, not as Value.
								values.__set(current, formula.ValueTool.toDynamic(((formula.Value) (v) )));
								current++;
							}
							
							formula.ListValue list = new formula.ListValue(((formula.ValueType) (vType) ), values);
							return ((formula.Value) (formula.Value.VList(list)) );
						}
						
						
						default:
						{
							java.lang.String e1 = haxe.lang.Runtime.toString("EList unreachable");
							throw new haxe.Exception(e1, null, null);
						}
						
					}
					
				}
				
				
				case 4:
				{
					java.lang.String name = haxe.lang.Runtime.toString(desc.params[0]);
					haxe.root.Array<java.lang.Object> args = ((haxe.root.Array<java.lang.Object>) (desc.params[2]) );
					// Names handled here never reach the builtin table, unless their case breaks
					// to the generic call below.
					switch (name)
					{
						case "and":
						{
							java.lang.Object left = args.__get(0);
							java.lang.Object right = args.__get(1);
							// Short-circuits: right is evaluated only when left is true.
							boolean result = formula.ValueTool.asBoolean(((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), left, ((double) (0) ), env)) ))
									&& formula.ValueTool.asBoolean(((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), right, ((double) (0) ), env)) ));
							return ((formula.Value) (formula.Value.VBoolean(result)) );
						}
						
						
						case "every":
						{
							java.lang.Object listExpr = args.__get(0);
							java.lang.Object predicate = args.__get(1);
							formula.ValueType listType = ((formula.ValueType) (haxe.lang.Runtime.getField(listExpr, "type", true)) );
							if (listType == null)
							{
								java.lang.String e2 = haxe.lang.Runtime.toString("arg1 should be a list");
								throw new haxe.Exception(e2, null, null);
							}
							switch (listType.index)
							{
								case 4:
								{
									formula.ValueType vType1 = ((formula.ValueType) (listType.params[0]) );
									java.lang.Object listValue = this.eval[0].__hx_invoke2_o(((double) (0) ), listExpr, ((double) (0) ), env);
									formula.ListValue list = formula.ValueTool.asList(((formula.Value) (listValue) ));
									// The predicate runs per element with current and index bound
									// in a child env.
									boolean result = list.every(( (haxe.lang.Function) (new formula.FormulaEvaluatorEveryCallback(this.eval, predicate, env)) ));
									return ((formula.Value) (formula.Value.VBoolean(result)) );
								}
								
								
								default:
								{
									java.lang.String e3 = haxe.lang.Runtime.toString("arg1 should be a list");
									throw new haxe.Exception(e3, null, null);
								}
								
							}
							
						}
						
						
						case "id":
						{
							// Arguments are ignored; returns the record id as text.
							return ((formula.Value) (formula.Value.VText(formula.Text.fromString(this.recordId, null))) );
						}
						
						
						// Arguments are condition/branch pairs plus a trailing fallback. With five
						// args, conditions at 0 and 2 are tried; if neither holds, args[4] is
						// evaluated by the loop. A matching branch is evaluated recursively.
						case "if":case "ifs":
						{
							int i1 = 0;
							while (true)
							{
								if (! (((args.length - i1) > 1)))
								{
									expr = args.__get(i1);
									continue label0;
								}
								
								java.lang.Object condition = args.__get(i1);
								java.lang.Object branch = args.__get(i1 + 1);
								if (formula.ValueTool.asBoolean(((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), condition, ((double) (0) ), env)) )))
								{
									return ((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), branch, ((double) (0) ), env)) );
								}
								
								i1 = (i1 + 2);
							}
							
						}
						
						
						case "lets":case "let":
						{
							// Bindings come in name/value pairs; the last argument is the body.
							env = new formula.Env(env);
							// Each value is evaluated in the same env, so it sees earlier
							// bindings. For let(x, 1, y, x+1, y*2), x and y are bound, then
							// args[4] becomes the body.
							int index = 0;
							while (true)
							{
								formula.ExprDesc bindingDesc = ((formula.ExprDesc) (haxe.lang.Runtime.getField(args.__get(index), "desc", true)) );
								// A name slot that is not an identifier ends the loop and throws.
								if (bindingDesc.index != 2)
								{
									break;
								}
								
								java.lang.String key = haxe.lang.Runtime.toString(bindingDesc.params[0]);
								java.lang.Object valueExpr = args.__get(index + 1);
								java.lang.Object value = this.eval[0].__hx_invoke2_o(((double) (0) ), valueExpr, ((double) (0) ), env);
								((haxe.ds.StringMap<formula.Value>) (env.bindings) ).set(key, ((formula.Value) (value) ));
								index = ( index + 2 );
								if (( (args.length - index) <= 1 ))
								{
									expr = args.__get(index);
									continue label0;
								}
								
							}
							
							java.lang.String e5 = haxe.lang.Runtime.toString("EConst unreachable");
							throw new haxe.Exception(e5, null, null);
						}
						
						
						case "median":case "mean":
						{
							// With no arguments the result is empty text and the builtin is not
							// called; otherwise the call falls through to the generic path.
							if (( args.length == 0 ))
							{
								return ((formula.Value) (formula.Value.VText(formula.Text.fromString("", null))) );
							}
							
							break;

						}
						
						
						case "now":
						{
							return ((formula.Value) (formula.Value.VDate(haxe.root.Date.now())) );
						}
						
						
						// Short-circuits: right is evaluated only when left is false.
						case "or":
						{
							java.lang.Object left = args.__get(0);
							java.lang.Object right = args.__get(1);
							boolean result = formula.ValueTool.asBoolean(((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), left, ((double) (0) ), env)) ))
									|| formula.ValueTool.asBoolean(((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), right, ((double) (0) ), env)) ));
							return ((formula.Value) (formula.Value.VBoolean(result)) );
						}
						
						
						case "some":
						{
							java.lang.Object listExpr = args.__get(0);
							java.lang.Object predicate1 = args.__get(1);
							formula.ValueType listType = ((formula.ValueType) (haxe.lang.Runtime.getField(listExpr, "type", true)) );
							if (listType == null)
							{
								java.lang.String e6 = haxe.lang.Runtime.toString("arg1 should be a list");
								throw new haxe.Exception(e6, null, null);
							}
							switch (listType.index)
							{
								case 4:
								{
									formula.ValueType vType2 = ((formula.ValueType) (listType.params[0]) );
									java.lang.Object listValue = this.eval[0].__hx_invoke2_o(((double) (0) ), listExpr, ((double) (0) ), env);
									formula.ListValue list = formula.ValueTool.asList(((formula.Value) (listValue) ));
									// The predicate runs per element with current and index bound
									// in a child env.
									boolean result = list.some(( (haxe.lang.Function) (new formula.FormulaEvaluatorSomeCallback(this.eval, predicate1, env)) ));
									return ((formula.Value) (formula.Value.VBoolean(result)) );
								}
								
								
								default:
								{
									java.lang.String e7 = haxe.lang.Runtime.toString("arg1 should be a list");
									throw new haxe.Exception(e7, null, null);
								}
								
							}
							
						}
						
						
						case "today":
						{
							// Midnight of the current day.
							haxe.root.Date now = haxe.root.Date.now();
							int year = now.date.get(1);
							int month = now.date.get(2);
							int day = now.date.get(5);
							return ((formula.Value) (formula.Value.VDate(new haxe.root.Date(year, month, day, 0, 0, 0))) );
						}
						
						
						case "filter":
						{
							java.lang.Object listExpr = args.__get(0);
							java.lang.Object predicate2 = args.__get(1);
							formula.ValueType listType = ((formula.ValueType) (haxe.lang.Runtime.getField(listExpr, "type", true)) );
							if (listType == null)
							{
								java.lang.String e8 = haxe.lang.Runtime.toString("arg1 should be a list");
								throw new haxe.Exception(e8, null, null);
							}
							switch (listType.index)
							{
								case 4:
								{
									formula.ValueType vType3 = ((formula.ValueType) (listType.params[0]) );
									java.lang.Object listValue = this.eval[0].__hx_invoke2_o(((double) (0) ), listExpr, ((double) (0) ), env);
									// Returns the list built by ListValue.filter, keeping the
									// elements for which the predicate callback holds.
									return ((formula.Value) (formula.Value.VList(formula.ValueTool.asList(((formula.Value) (listValue) )).filter(( (haxe.lang.Function) (new formula.FormulaEvaluatorFilterCallback(this.eval, predicate2, env)) )))) );
								}
								
								
								default:
								{
									java.lang.String e9 = haxe.lang.Runtime.toString("arg1 should be a list");
									throw new haxe.Exception(e9, null, null);
								}
								
							}
							
						}
						
						
						case "map":
						{
							java.lang.Object listExpr = args.__get(0);
							java.lang.Object mapper = args.__get(1);
							formula.ValueType listType = ((formula.ValueType) (haxe.lang.Runtime.getField(listExpr, "type", true)) );
							if (listType == null)
							{
								java.lang.String e10 = haxe.lang.Runtime.toString("arg1 should be a list");
								throw new haxe.Exception(e10, null, null);
							}
							switch (listType.index)
							{
								case 4:
								{
									formula.ValueType itemType = ((formula.ValueType) (listType.params[0]) );
									// The mapper's static type is passed to map as the element
									// type of the result list.
									formula.ValueType t = ((formula.ValueType) (haxe.lang.Runtime.getField(mapper, "type", true)) );
									java.lang.Object listValue = this.eval[0].__hx_invoke2_o(((double) (0) ), listExpr, ((double) (0) ), env);
									return ((formula.Value) (formula.Value.VList(formula.ValueTool.asList(((formula.Value) (listValue) )).map(((formula.ValueType) (t) ), ( (haxe.lang.Function) (new formula.FormulaEvaluatorMapCallback(this.eval, mapper, env)) )))) );
								}
								
								
								default:
								{
									java.lang.String e11 = haxe.lang.Runtime.toString("arg1 should be a list");
									throw new haxe.Exception(e11, null, null);
								}
								
							}
							
						}
						
						
						case "prop":
						{
							// The two-argument form reads a property of the current record.
							// Otherwise args[0] is evaluated as a page and args[2] names the
							// property. In both forms the result is typed by the call's static
							// type.
							if (( args.length == 2 ))
							{
								java.lang.String propName = formula.ExprTool.getStringValue(args.__get(1));
								formula.ValueType type = ((formula.ValueType) (haxe.lang.Runtime.getField(expr, "type", true)) );
								return ((formula.Value) (this.evaluator.ctx.readPropFromName(this.recordId, propName, type)) );
							}
							 else 
							{
								haxe.root.Array<java.lang.Object> values = haxe.root.Array.alloc(args.length);
								int current = 0;
								while (( current < args.length ))
								{
									java.lang.Object arg = args.__get(current);
									java.lang.Object v1 = this.eval[0].__hx_invoke2_o(((double) (0) ), arg, ((double) (0) ), env);
									values.__set(current, ((formula.Value) (v1) ));
									current++;
								}
								
								formula.Page page = formula.ValueTool.asPage(((formula.Value) (values.__get(0)) ));
								java.lang.String pName = formula.ExprTool.getStringValue(args.__get(2));
								formula.ValueType type1 = ((formula.ValueType) (haxe.lang.Runtime.getField(expr, "type", true)) );
								return ((formula.Value) (this.evaluator.ctx.readPropFromName(page.recordId, pName, type1)) );
							}
							
						}
						
						
						default:
						{
							break;
						}
						
					}
					
					// Generic builtin call: all arguments are evaluated left to right before the
					// function is looked up.
					haxe.root.Array<java.lang.Object> values = haxe.root.Array.alloc(args.length);
					int current = 0;
					while (( current < args.length ))
					{
						java.lang.Object arg = args.__get(current);
						java.lang.Object v2 = this.eval[0].__hx_invoke2_o(((double) (0) ), arg, ((double) (0) ), env);
						values.__set(current, ((formula.Value) (v2) ));
						current++;
					}
					
					java.lang.String funName;
					// With more than one argument, the builtin name is resolved against the first
					// argument's static type. With one or none, the plain name is used.
					if (( args.length > 1 ))
					{
						formula.ValueType firstType = ((formula.ValueType) (haxe.lang.Runtime.getField(args.__get(0), "type", true)) );
						funName = formula.Utils.splitFun(name, firstType);
					}
					 else 
					{
						funName = name;
					}
					
					java.lang.Object funcDef = formula.Builtins.singleton.findFuncDef(funName);
					return ((formula.Value) (haxe.lang.Runtime.callField(funcDef, "eval", new java.lang.Object[]{values})) );
				}
				
				
				case 5:
				{
					// The wrapped expression replaces expr and the loop continues, so no stack
					// frame is added.
					expr = desc.params[0];
					continue label0;
				}
				
				
				case 6:
				{
					formula.UnOp op = ((formula.UnOp) (desc.params[0]) );
					java.lang.Object operand = desc.params[2];
					// The operand is evaluated once, then passed to the builtin named after the
					// operator.
					haxe.root.Array<formula.Value> args1 = new haxe.root.Array<formula.Value>(new formula.Value[]{((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), operand, ((double) (0) ), env)) )});
					java.lang.String name3;
					switch (op)
					{
						case OpUnaryPlus:
						{
							name3 = "unaryPlus";
							break;
						}
						
						
						case OpUnaryMinus:
						{
							name3 = "unaryMinus";
							break;
						}
						
						
						case OpNot:
						{
							name3 = "not";
							break;
						}
						
						
						default:
						{
							name3 = null;
							break;
						}
						
					}
					
					java.lang.Object funcDef = formula.Builtins.singleton.findFuncDef(name3);
					return ((formula.Value) (haxe.lang.Runtime.callField(funcDef, "eval", new java.lang.Object[]{args1})) );
				}
				
				
				case 7:
				{
					formula.BinOp op1 = ((formula.BinOp) (desc.params[0]) );
					java.lang.Object a4 = desc.params[2];
					java.lang.Object b2 = desc.params[3];
					java.lang.String name4;
					switch (op1)
					{
						// The test uses the static types of the operand expressions, not their
						// runtime values.
						case OpAdd:
						{
							// Numeric addition only when both sides are numbers; otherwise concatenation.
							name4 = ( ((formula.ValueType) (haxe.lang.Runtime.getField(a4, "type", true)) ) == formula.ValueType.TNumber
									&& ((formula.ValueType) (haxe.lang.Runtime.getField(b2, "type", true)) ) == formula.ValueType.TNumber )
									? "add" : "plus";
							break;
						}
						
						
						case OpSub:
						{
							name4 = "subtract";
							break;
						}
						
						
						case OpMul:
						{
							name4 = "multiply";
							break;
						}
						
						
						case OpDiv:
						{
							name4 = "divide";
							break;
						}
						
						
						case OpMod:
						{
							name4 = "mod";
							break;
						}
						
						
						case OpPow:
						{
							name4 = "pow";
							break;
						}
						
						
						case OpEq:
						{
							name4 = "equal";
							break;
						}
						
						
						case OpNeq:
						{
							name4 = "unequal";
							break;
						}
						
						
						case OpLt:
						{
							name4 = "smaller";
							break;
						}
						
						
						case OpLeq:
						{
							name4 = "smallerEq";
							break;
						}
						
						
						case OpGt:
						{
							name4 = "larger";
							break;
						}
						
						
						case OpGeq:
						{
							name4 = "largerEq";
							break;
						}
						
						
						case OpAnd:
						{
							name4 = "and";
							break;
						}
						
						
						case OpOr:
						{
							name4 = "or";
							break;
						}
						
						
						default:
						{
							name4 = null;
							break;
						}
						
					}
					
					if (( ((haxe.lang.Runtime.valEq(name4, "and") || haxe.lang.Runtime.valEq(name4, "or")) ) ))
					{
						switch (((java.lang.String) (name4) ))
						{
							case "and":
							{
								formula.Value arg7 = ((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), a4, ((double) (0) ), env)) );
								boolean result = formula.ValueTool.asBoolean(arg7)
										&& formula.ValueTool.asBoolean(((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), b2, ((double) (0) ), env)) ));
								return ((formula.Value) (formula.Value.VBoolean(result)) );
							}
							
							
							case "or":
							{
								formula.Value arg11 = ((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), a4, ((double) (0) ), env)) );
								boolean result = formula.ValueTool.asBoolean(arg11)
										|| formula.ValueTool.asBoolean(((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), b2, ((double) (0) ), env)) ));
								return ((formula.Value) (formula.Value.VBoolean(result)) );
							}
							
							
							default:
							{
								break;
							}
							
						}
						
					}
					
					formula.Value left = ((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), a4, ((double) (0) ), env)) );
					formula.Value right = ((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), b2, ((double) (0) ), env)) );
					haxe.root.Array<formula.Value> args2 = new haxe.root.Array<formula.Value>(new formula.Value[]{left, right});
					java.lang.Object funcDef = formula.Builtins.singleton.findFuncDef(name4);
					return ((formula.Value) (haxe.lang.Runtime.callField(funcDef, "eval", new java.lang.Object[]{args2})) );
				}
				
				
				case 8:
				{
					java.lang.Object cond = desc.params[0];
					java.lang.Object eThen = desc.params[1];
					java.lang.Object eElse = desc.params[2];
					// Only the condition recurses. The chosen branch is run by the loop, so
					// chained conditionals do not deepen the stack.
					formula.Value condValue = ((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), cond, ((double) (0) ), env)) );
					if (formula.ValueTool.asBoolean(condValue))
					{
						expr = eThen;
						continue label0;
					}
					
					expr = eElse;
					continue label0;
				}
				
				
				case 9:
				{
					// Evaluates to empty text.
					return ((formula.Value) (formula.Value.VText(formula.Text.fromString("", null))) );
				}
				
				
			}
			
		}
		
	}
	
	
	public java.lang.String recordId;
	
	public formula.FormulaEvaluator evaluator;
	
	public haxe.lang.Function[] eval;
	
}
