/*
 * Evaluates a formula expression for one record using a held EvalContext, and exposes the ctx
 * field and eval method through the Haxe runtime's dynamic field access. eval builds a
 * self-referencing function object, starts it at formula.Env.top, and turns any thrown error into
 * a trace and a null result. The dynamic accessors switch on the field name's hash, confirm with
 * equals, and pass unknown names to the superclass.
 */
package formula;

public class FormulaEvaluator extends haxe.lang.HxObject
{
	/**
	 * Leaves ctx null.
	 */
	public FormulaEvaluator(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public FormulaEvaluator(formula.EvalContext ctx)
	{
		formula.FormulaEvaluator.__hx_ctor_formula_FormulaEvaluator(this, ctx);
	}
	
	
	/**
	 * Stores ctx without checking it for null.
	 */
	protected static void __hx_ctor_formula_FormulaEvaluator(formula.FormulaEvaluator evaluator, formula.EvalContext ctx)
	{
		evaluator.ctx = ctx;
	}
	
	
	public formula.EvalContext ctx;
	
	public formula.Value eval(final java.lang.Object expr, final java.lang.String recordId)
	{
		// The evaluator function holds a reference to itself so it can recurse.
		final haxe.lang.Function[] eval = new haxe.lang.Function[]{ null };
		// The array is final, but its slot is filled only after the function object exists, which
		// is how that object gets a handle to itself.
		eval[0] = ((haxe.lang.Function) (new formula.FormulaEvaluatorEval(recordId, eval, this)) );
		try 
		{
			// Recursion starts from the whole expression, with formula.Env.top as the environment.
			return ((formula.Value) (eval[0].__hx_invoke2_o(((double) (0) ), expr, ((double) (0) ), formula.Env.top)) );
		}
		catch (java.lang.Throwable caught)
		{
			// Any Throwable, runtime errors included, is caught here, so callers must handle a
			// null result.
			haxe.Exception err = haxe.Exception.caught(caught);
			haxe.Log.trace.__hx_invoke2_o(((double) (0) ), "err", ((double) (0) ), new haxe.lang.DynamicObject(new java.lang.String[]{"className", "customParams", "fileName", "methodName"}, new java.lang.Object[]{"formula.FormulaEvaluator", new haxe.root.Array<java.lang.Object>(new java.lang.Object[]{err}), "src/formula/Eval.hx", "eval"}, new java.lang.String[]{"lineNumber"}, new double[]{((double) (242) )}));
			return null;
		}
		
	}
	
	
	@Override public java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if (field != null)
		{
			// hashCode only picks a candidate and equals confirms it, since different names can
			// share a hash; "ctx" hashes to 98855.
			switch (field.hashCode())
			{
				case 98855:
				{
					if (field.equals("ctx"))
					{
						// A value that is not an EvalContext throws ClassCastException.
						this.ctx = ((formula.EvalContext) (value) );
						return value;
					}
					
					break;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field.hashCode())
			{
				case 3125404:
				{
					if (field.equals("eval"))
					{
						// Returns a closure bound to this instance for a later call.
						return new haxe.lang.Closure(this, "eval");
					}
					
					break;
				}
				
				
				case 98855:
				{
					if (field.equals("ctx"))
					{
						return this.ctx;
					}
					
					break;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs)
	{
		if (field != null)
		{
			switch (field.hashCode())
			{
				case 3125404:
				{
					if (field.equals("eval"))
					{
						// Needs at least two arguments; the second is turned into a string.
						return this.eval(dynargs[0], haxe.lang.Runtime.toString(dynargs[1]));
					}
					
					break;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		// Lists only ctx, since eval is a method.
		baseArr.push("ctx");
		super.__hx_getFields(baseArr);
	}
	
	
}
