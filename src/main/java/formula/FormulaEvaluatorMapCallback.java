package formula;

/**
 * Mapper callback used by map. It evaluates the mapper expression once per list element.
 */
public class FormulaEvaluatorMapCallback extends haxe.lang.Function
{
	public FormulaEvaluatorMapCallback(haxe.lang.Function[] eval, java.lang.Object expr, formula.Env outerEnv)
	{
		super(2, 0);
		this.eval = eval;
		this.expr = expr;
		this.outerEnv = outerEnv;
	}
	
	
	/**
	 * Each argument arrives as an object slot plus a double slot. The double is boxed only when
	 * the object slot is Runtime.undefined.
	 */
	@Override public java.lang.Object __hx_invoke2_o(double currentFloat, java.lang.Object current0, double index1, java.lang.Object index)
	{
		formula.Value index2 = ((formula.Value) (((index == haxe.lang.Runtime.undefined)) ? ((formula.Value) (((java.lang.Object) (((double) (index1) )) )) ) : ((formula.Value) (index) )) );
		formula.Value current1 = ((formula.Value) (((current0 == haxe.lang.Runtime.undefined)) ? ((formula.Value) (((java.lang.Object) (((double) (currentFloat) )) )) ) : ((formula.Value) (current0) )) );
		// This is a child of the enclosing env, so outer names stay visible and current and index
		// do not leak out.
		formula.Env env = new formula.Env(this.outerEnv);
		((haxe.ds.StringMap<formula.Value>) (env.bindings) ).set("current", ((formula.Value) (current1) ));
		((haxe.ds.StringMap<formula.Value>) (env.bindings) ).set("index", ((formula.Value) (index2) ));
		return ((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), this.expr, ((double) (0) ), env)) );
	}
	
	
	public java.lang.Object expr;
	
	public formula.Env outerEnv;
	
	public haxe.lang.Function[] eval;
	
}
