/*
 * Fourteen enum constants, listed as arithmetic, then comparison, then logical operators.
 */
package formula;

public enum BinOp {
	OpAdd,
	OpSub,
	OpMul,
	OpDiv,
	OpMod,
	OpPow,
	OpEq,
	OpNeq,
	OpLt,
	OpLeq,
	OpGt,
	OpGeq,
	OpAnd,
	OpOr
}
