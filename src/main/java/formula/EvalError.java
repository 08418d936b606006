/*
 * An enum with no constants, so it has no values.
 */
package formula;

public enum EvalError
{
    ;

}
