/*
 * The three unary operators: plus, minus and logical not.
 */
package formula;

public enum UnOp
{
	OpUnaryPlus,
	OpUnaryMinus,
	OpNot;
	
	
}
