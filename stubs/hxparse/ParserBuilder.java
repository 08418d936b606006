// Stand-in for the hxparse library (a Haxe lexer/parser toolkit, not served by any registry),
// written in the shape its Haxe 4 Java-target output takes; only what formula/ uses.
package hxparse;

/** Marker of parsers whose rules hxparse's macro expands at compile time (nothing at run time). */
public interface ParserBuilder
{
}
