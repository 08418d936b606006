/*
 * Tells what the parser expected; Formula.parse always reports EkUnknown.
 */
package formula;

public enum ExpectedKind
{
    EkExpr,
    EkUnknown,
    EkRparen,
    ;

}
