package formula;

/**
 * Predicate callback used by some. It evaluates the predicate once per element with current and
 * index bound.
 */
public class FormulaEvaluatorSomeCallback extends haxe.lang.Function
{
	public FormulaEvaluatorSomeCallback(haxe.lang.Function[] eval, java.lang.Object predicate, formula.Env outerEnv)
	{
		super(2, 0);
		this.eval = eval;
		this.predicate = predicate;
		this.outerEnv = outerEnv;
	}
	
	
	/**
	 * Each argument arrives as an object slot plus a double slot. The double is used only when the
	 * object is Runtime.undefined.
	 */
	@Override public java.lang.Object __hx_invoke2_o(double currentFloat, java.lang.Object current0, double index1, java.lang.Object index)
	{
		formula.Value index2 = ((formula.Value) (((index == haxe.lang.Runtime.undefined)) ? ((formula.Value) (((java.lang.Object) (((double) (index1) )) )) ) : ((formula.Value) (index) )) );
		formula.Value current1 = ((formula.Value) (((current0 == haxe.lang.Runtime.undefined)) ? ((formula.Value) (((java.lang.Object) (((double) (currentFloat) )) )) ) : ((formula.Value) (current0) )) );
		// A fresh child env per element keeps current and index local to this call.
		formula.Env env = new formula.Env(this.outerEnv);
		((haxe.ds.StringMap<formula.Value>) (env.bindings) ).set("current", ((formula.Value) (current1) ));
		((haxe.ds.StringMap<formula.Value>) (env.bindings) ).set("index", ((formula.Value) (index2) ));
		return ((formula.Value) (this.eval[0].__hx_invoke2_o(((double) (0) ), this.predicate, ((double) (0) ), env)) );
	}
	
	
	public java.lang.Object predicate;
	
	public formula.Env outerEnv;
	
	public haxe.lang.Function[] eval;
	
}
