/*
 * Holds styled text as an ordered list of dynamic segment objects, each carrying a text string and
 * an enhancer object of style fields, plus a cached string joining every segment's text. The
 * constructor and add rebuild that cache through _updatePlainText, and length, empty, contains and
 * indexOf read only the cache. substring and slice cut across segment boundaries and keep each
 * piece's style, concat and add join segment lists, applyStyle and deleteColor change enhancers in
 * place, and toSegments turns the dynamic segments into typed Segment objects. The __hx_ methods
 * expose fields and methods by name for dynamic access.
 */
package formula;

import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;
import haxe.root.Reflect;

public class Text extends HxObject
{
	/**
	 * Skips all setup, so segments and _plainText stay null until something assigns them.
	 */
	public Text(EmptyObject empty)
	{
	}
	
	
	public Text(Array<Object> segments)
	{
		formula.Text.__hx_ctor_formula_Text(this, segments);
	}
	
	
	protected static void __hx_ctor_formula_Text(formula.Text __hx_this, Array<Object> segments)
	{
		// A null argument becomes an empty list, so the join in _updatePlainText yields an empty
		// plain text and not a failure.
		__hx_this.segments = (((segments == null)) ? ((Array<Object>) (new Array<Object>(new Object[]{}))) : ((Array<Object>) (segments)));
		// Must run last, after segments is set, because the cache is built from it.
		__hx_this._updatePlainText();
	}
	
	
	public static formula.Text fromString(String str, Object style)
	{
		{
			// A null style becomes an empty dynamic object, so every segment has an enhancer
			// object to read and write.
			Object _g = ((style != null) ? style : ((Object) (new DynamicObject(new String[]{}, new Object[]{}, new String[]{}, new double[]{}))));
			// Wraps the whole string in one segment that uses the style object itself as its
			// enhancer.
			return new formula.Text(new Array<Object>(new Object[]{new DynamicObject(new String[]{"enhancer", "text"}, new Object[]{_g, str}, new String[]{}, new double[]{})}));
		}
		
	}
	
	
	public String plainText()
	{
		return this._plainText;
	}
	
	
	public boolean empty()
	{
		// Reads the cache, so it is only current if _updatePlainText has run since segments last
		// changed.
		return (this._plainText.length() == 0);
	}
	
	
	public int length()
	{
		return this._plainText.length();
	}
	
	
	public void applyStyle(Object style)
	{
		// Every field of the style object is copied onto every segment's enhancer, overwriting any
		// value already there; the texts do not change, so the plain-text cache is left alone.
		Array<String> array = Reflect.fields(style);
		{
			int _g1 = 0;
			while (( _g1 < array.length )){
				String key = array.__get(_g1);
				++ _g1;
				Array<Object> _g = this.segments;
				int _g2 = 0;
				while (( _g2 < _g.length )){
					Object segment = _g.__get(_g2);
					++ _g2;
					// If a segment has no enhancer object, this write has nothing to land on.
					Reflect.setField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), key, Reflect.field(style, key));
				}
				
			}
			
		}
		
	}
	
	
	public void deleteColor(String color, Object isFullTransparent)
	{
		// A missing flag counts as false, which selects the text-color branch.
		boolean isFullTransparent1 = (((isFullTransparent == null)) ? (false) : (haxe.lang.Runtime.toBool((Boolean) isFullTransparent)));
		{
			Array<Object> _g = this.segments;
			int _g2 = 0;
			while (( _g2 < _g.length )){
				Object segment = _g.__get(_g2);
				++ _g2;
				// The flag picks a single field to test: backgroundColor when true, textColor
				// otherwise; the other field is never touched.
				if (isFullTransparent1){
					if (haxe.lang.Runtime.valEq(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("backgroundColor") ), true)), color)){
						// Only enhancers whose value equals the given color are cleared; others
						// keep their color.
						haxe.lang.Runtime.toString(haxe.lang.Runtime.setField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("backgroundColor") ), ""));
					}
					
				}
				else {
					if (haxe.lang.Runtime.valEq(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("textColor") ), true)), color)){
						haxe.lang.Runtime.toString(haxe.lang.Runtime.setField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("textColor") ), ""));
					}
					
				}
				
			}
			
		}
		
	}
	
	
	public Array<Segment> toSegments()
	{
		// Builds a new typed list; the dynamic segments are left unchanged.
		Array<Segment> _g = new Array<Segment>(new Segment[]{});
		{
			Array<Object> _g1 = this.segments;
			int _g3 = 0;
			while (( _g3 < _g1.length )){
				Object segment = _g1.__get(_g3);
				++ _g3;
				// A fresh EnhancerExt is made for each segment, so a segment without an enhancer
				// keeps whatever values this object starts with.
				EnhancerExt enha = new EnhancerExt();
				// Only the eight known style fields are copied; any other field added to an
				// enhancer, for example by applyStyle, is dropped.
				if (( haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true) != null )){
					enha.bold = haxe.lang.Runtime.toBool((Boolean) haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("bold") ), true));
					enha.backgroundColor = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("backgroundColor") ), true));
					enha.italic = haxe.lang.Runtime.toBool((Boolean) haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("italic") ), true));
					enha.lineThrough = haxe.lang.Runtime.toBool((Boolean) haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("lineThrough") ), true));
					enha.textColor = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("textColor") ), true));
					enha.code = haxe.lang.Runtime.toBool((Boolean) haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("code") ), true));
					enha.underline = haxe.lang.Runtime.toBool((Boolean) haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("underline") ), true));
					enha.link = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(segment, ((String) ("enhancer") ), true), ((String) ("link") ), true));
				}
				
				Segment seg = new Segment();
				seg.text = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(segment, ((String) ("text") ), true));
				seg.enhancer = enha;
				_g.push(seg);
			}
			
		}
		
		return _g;
	}
	
	
	/**
	 * Rebuilds the cached plain text by joining every segment's text with no separator; call it
	 * after any change to segments, since writing the public field directly leaves the cache
	 * stale.
	 */
	public void _updatePlainText()
	{
		Array<Object> _g = this.segments;
		// Sized to the segment count so that each text lands at its own segment's index and the
		// original order is kept.
		String[] _g2 = new String[_g.length];
		{
			int _g1 = 0;
			int _g3 = _g.length;
			while (( _g1 < _g3 )){
				int i = _g1++;
				_g2[i] = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(_g.__get(i), ((String) ("text") ), true));
			}
			
		}
		
		Array<String> _this = new Array<String>(_g2);
		this._plainText = _this.join("");
	}
	
	
	public formula.Text slice(int start, Object end)
	{
		// Same arguments and result as substring; end may be null or left out.
		return this.substring(start, end);
	}
	
	
	public formula.Text add(formula.Text... texts)
	{
		// Starts from a copy of this text's segment list, so pushing onto it does not grow this
		// text.
		Text text = new Text(this.segments.slice(0, null));
		{
			int _g = 0;
			while (( _g < texts.length )){
				formula.Text t = texts[_g];
				++ _g;
				{
					int _g1 = 0;
					int _g2 = t.segments.length;
					while (( _g1 < _g2 )){
						int i = _g1++;
						Object segment = t.segments.__get(i);
						// The segment object itself is pushed, so the result shares segments with
						// the inputs, and later in-place style changes on either side reach both.
						text.segments.push(segment);
					}
					
				}
				
			}
			
		}
		
		// Segments were pushed directly onto the list, so the cache has to be rebuilt before the
		// result is returned.
		text._updatePlainText();
		return text;
	}
	
	
	public boolean contains(String substr)
	{
		String this1 = this._plainText;
		// Searches the joined plain text, so a match may span several segments.
		return ((  ( (haxe.lang.StringExt.indexOf(((String) (this1) ), substr, null)) )  != -1 ));
	}
	
	
	public formula.Text substring(int begin, Object end)
	{
		// Each kept piece becomes a new segment with a new enhancer, so the result shares no
		// objects with this text.
		Array<Object> segs = new Array<Object>(new Object[]{});
		{
			// A null end means the end of the plain text.
			int _end = (((end == null)) ? (this.length()) : (haxe.lang.Runtime.toInt(end)));
			// An empty or inverted range returns a text with one empty, unstyled segment instead
			// of a text with no segments.
			if (( begin >= haxe.lang.Runtime.toInt((((  ( haxe.lang.Runtime.toInt(end) )  < 0 )) ? (((int) (Math.max(( (0) ), haxe.lang.Runtime.toDouble(haxe.lang.Runtime.plus(this.length(), end))) ))) : (((Object) (_end) ))) ))){
				return formula.Text.fromString("", null);
			}
			
			// Running count of characters in the segments already passed; it is the plain-text
			// offset where the current segment starts.
			int total_length = 0;
			{
				Array<Object> _g = this.segments;
				int _g1 = 0;
				while (( _g1 < _g.length )){
					Object segment = _g.__get(_g1);
					++ _g1;
					Object seg = segment;
					{
						int l = 0;
						{
							String this1 = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(seg, ((String) ("text") ), true));
							l = this1.length();
						}
						
						// A segment that ends at or before begin is skipped, and only its length
						// is added to the count.
						if (( ( l + total_length ) <= begin )){
							{
								String this2 = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(seg, ((String) ("text") ), true));
								total_length += this2.length();
							}
							
						}
						else {
							// Once a segment starts at or after end, no later segment can overlap
							// the range, so the loop stops.
							if (( total_length >= _end )){
								break;
							}
							
							// Clamps the range to this segment and then shifts it to segment-local
							// offsets. Example with segments "ab","cde","f" and substring(1,4):
							// "ab" gives offsets 1..2 and "b"; "cde" starts at 2 and gives 2..4
							// and "cd"; "f" starts at 5, which is at least 4, so the loop stops
							// and the result reads "bcd".
							int start_offset = ((int) (Math.max(( begin ), ( total_length ))) );
							int end_offset = ((int) (Math.min(( _end ), ( total_length + l ))) );
							String text = haxe.lang.StringExt.substring(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(seg, ((String) ("text") ), true)), start_offset - total_length, end_offset - total_length);
							Object bold = haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(seg, ((String) ("enhancer") ), true), ((String) ("bold") ), true);
							String backgroundColor = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(seg, ((String) ("enhancer") ), true), ((String) ("backgroundColor") ), true));
							Object italic = haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(seg, ((String) ("enhancer") ), true), ((String) ("italic") ), true);
							Object lineThrough = haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(seg, ((String) ("enhancer") ), true), ((String) ("lineThrough") ), true);
							String textColor = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(seg, ((String) ("enhancer") ), true), ((String) ("textColor") ), true));
							Object code = haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(seg, ((String) ("enhancer") ), true), ((String) ("code") ), true);
							Object underline = haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(seg, ((String) ("enhancer") ), true), ((String) ("underline") ), true);
							String link = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(haxe.lang.Runtime.getField(seg, ((String) ("enhancer") ), true), ((String) ("link") ), true));
							// Copies only the eight known style fields into the new enhancer;
							// other enhancer fields are not carried over.
							DynamicObject enha = new DynamicObject(new String[]{"backgroundColor", "bold", "code", "italic", "lineThrough", "link", "textColor", "underline"}, new Object[]{backgroundColor, bold, code, italic, lineThrough, link, textColor, underline}, new String[]{}, new double[]{});
							segs.push(new DynamicObject(new String[]{"enhancer", "text"}, new Object[]{enha, text}, new String[]{}, new double[]{}));
							{
								String this3 = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(seg, ((String) ("text") ), true));
								total_length += this3.length();
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		
		return new formula.Text(segs);
	}
	
	
	public formula.Text concat(formula.Text t)
	{
		// Joins the two segment lists into a new list; neither input list changes, but the segment
		// objects are shared.
		Array<Object> arr = this.segments.concat(t.segments);
		return new formula.Text(arr);
	}
	
	
	public int indexOf(String substr)
	{
		String this1 = this._plainText;
		// Gives the offset within the joined plain text, or -1 when the substring does not occur.
		return ((int)(  ( (haxe.lang.StringExt.indexOf(((String) (this1) ), substr, null)) )  ));
	}
	
	
	public boolean equals(formula.Text t)
	{
		// Compares segment by segment, so the same plain text split differently, such as "ab"
		// against "a"+"b", is not equal.
		if (( this.segments.length != t.segments.length )){
			return false;
		}
		
		{
			int _g = 0;
			int _g1 = this.segments.length;
			while (( _g < _g1 )){
				int index = _g++;
				Object a = this.segments.__get(index);
				Object b = t.segments.__get(index);
				if (( ! (haxe.lang.Runtime.valEq(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(a, ((String) ("text") ), true)), haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(b, ((String) ("text") ), true)))) )){
					return false;
				}
				
				// Style is compared only after the texts of that pair match.
				if (( ! (this.enhancerEquals(haxe.lang.Runtime.getField(a, ((String) ("enhancer") ), true), haxe.lang.Runtime.getField(b, ((String) ("enhancer") ), true))) )){
					return false;
				}
				
			}
			
		}
		
		return true;
	}
	
	
	public boolean enhancerEquals(Object a, Object b)
	{
		
		// Compares the eight known style fields: the flags with Runtime.eq and the color and link
		// strings by value after string conversion; any other enhancer field is ignored.
		return ((  (((  (((  (((  (((  (((  (((  (((  (((  (((  (haxe.lang.Runtime.eq(haxe.lang.Runtime.getField(a, ((String) ("bold") ), true), haxe.lang.Runtime.getField(b, ((String) ("bold") ), true)))  ) && haxe.lang.Runtime.valEq(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(a, ((String) ("backgroundColor") ), true)), haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(b, ((String) ("backgroundColor") ), true)))) )  ) && haxe.lang.Runtime.eq(haxe.lang.Runtime.getField(a, ((String) ("italic") ), true), haxe.lang.Runtime.getField(b, ((String) ("italic") ), true)))) )  ) && haxe.lang.Runtime.eq(haxe.lang.Runtime.getField(a, ((String) ("lineThrough") ), true), haxe.lang.Runtime.getField(b, ((String) ("lineThrough") ), true)))) )  ) && haxe.lang.Runtime.valEq(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(a, ((String) ("textColor") ), true)), haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(b, ((String) ("textColor") ), true))))) )  ) && haxe.lang.Runtime.eq(haxe.lang.Runtime.getField(a, ((String) ("code") ), true), haxe.lang.Runtime.getField(b, ((String) ("code") ), true)))) )  ) && haxe.lang.Runtime.eq(haxe.lang.Runtime.getField(a, ((String) ("underline") ), true), haxe.lang.Runtime.getField(b, ((String) ("underline") ), true)))) )  ) && haxe.lang.Runtime.valEq(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(a, ((String) ("link") ), true)), haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(b, ((String) ("link") ), true))))) )  ));
	}
	
	
	@Override public Object __hx_setField(String field, Object value, boolean handleProperties)
	{
		// Dispatches on the hash of the name, and the equals check inside each case guards against
		// another name with the same hash; unknown or null names fall through to the parent class.
		switch ((field == null) ? 0 : field.hashCode())
		{
			case 483367064:
			{
				if (field.equals("_plainText"))
				{
					// Assigning this or segments by name bypasses _updatePlainText, so the caller
					// must keep the cache in step.
					this._plainText = haxe.lang.Runtime.toString(value);
					return value;
				}
				
				break;
			}
			
			
			case 1055868832:
			{
				if (field.equals("segments"))
				{
					this.segments = ((Array<Object>) (value) );
					return value;
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	@Override public Object __hx_getField(String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		switch ((field == null) ? 0 : field.hashCode())
		{
			case 2016431203:
			{
				if (field.equals("enhancerEquals"))
				{
					// Method names return a Closure bound to this instance, while the two data
					// fields return their current values.
					return new Closure(this, "enhancerEquals");
				}
				
				break;
			}
			
			
			case -1106363674:
			{
				if (field.equals("length"))
				{
					return new Closure(this, "length");
				}
				
				break;
			}
			
			
			case -1295482945:
			{
				if (field.equals("equals"))
				{
					return new Closure(this, "equals");
				}
				
				break;
			}
			
			
			case 1972280855:
			{
				if (field.equals("plainText"))
				{
					return new Closure(this, "plainText");
				}
				
				break;
			}
			
			
			case 78356195:
			{
				if (field.equals("applyStyle"))
				{
					return new Closure(this, "applyStyle");
				}
				
				break;
			}
			
			
			case -1147827080:
			{
				if (field.equals("deleteColor"))
				{
					return new Closure(this, "deleteColor");
				}
				
				break;
			}
			
			
			case 1035800379:
			{
				if (field.equals("toSegments"))
				{
					return new Closure(this, "toSegments");
				}
				
				break;
			}
			
			
			case 96417:
			{
				if (field.equals("add"))
				{
					return new Closure(this, "add");
				}
				
				break;
			}
			
			
			case 96634189:
			{
				if (field.equals("empty"))
				{
					return new Closure(this, "empty");
				}
				
				break;
			}
			
			
			case 109526418:
			{
				if (field.equals("slice"))
				{
					return new Closure(this, "slice");
				}
				
				break;
			}
			
			
			case 1921690895:
			{
				if (field.equals("_updatePlainText"))
				{
					return new Closure(this, "_updatePlainText");
				}
				
				break;
			}
			
			
			case 483367064:
			{
				if (field.equals("_plainText"))
				{
					return this._plainText;
				}
				
				break;
			}
			
			
			case -567445985:
			{
				if (field.equals("contains"))
				{
					return new Closure(this, "contains");
				}
				
				break;
			}
			
			
			case -1354795244:
			{
				if (field.equals("concat"))
				{
					return new Closure(this, "concat");
				}
				
				break;
			}
			
			
			case 1943291465:
			{
				if (field.equals("indexOf"))
				{
					return new Closure(this, "indexOf");
				}
				
				break;
			}
			
			
			case 1055868832:
			{
				if (field.equals("segments"))
				{
					return this.segments;
				}
				
				break;
			}
			
			
			case 530542161:
			{
				if (field.equals("substring"))
				{
					return new Closure(this, "substring");
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public Object __hx_invokeField(String field, Object[] dynargs)
	{
		switch ((field == null) ? 0 : field.hashCode())
		{
			case 2016431203:
			{
				if (field.equals("enhancerEquals"))
				{
					return this.enhancerEquals(dynargs[0], dynargs[1]);
				}
				
				break;
			}
			
			
			case -1106363674:
			{
				if (field.equals("length"))
				{
					return this.length();
				}
				
				break;
			}
			
			
			case -1295482945:
			{
				if (field.equals("equals"))
				{
					return this.equals(((Text) (dynargs[0]) ));
				}
				
				break;
			}
			
			
			case 1972280855:
			{
				if (field.equals("plainText"))
				{
					return this.plainText();
				}
				
				break;
			}
			
			
			case 78356195:
			{
				if (field.equals("applyStyle"))
				{
					this.applyStyle(dynargs[0]);
					return null;
				}
				
				break;
			}
			
			
			case -1147827080:
			{
				if (field.equals("deleteColor"))
				{
					// Missing trailing arguments are passed as null, which the target method reads
					// as its default.
					this.deleteColor(haxe.lang.Runtime.toString(dynargs[0]), ( (( (dynargs.length > 1) )) ? (dynargs[1]) : (null) ));
					return null;
				}
				
				break;
			}
			
			
			case 1035800379:
			{
				if (field.equals("toSegments"))
				{
					return this.toSegments();
				}
				
				break;
			}
			
			
			case 96417:
			{
				if (field.equals("add"))
				{
					// The first dynamic argument must already be an array of Text, since it is
					// cast and passed as the whole varargs array.
					return this.add(( (Text[])(dynargs[0]) ));
				}
				
				break;
			}
			
			
			case 96634189:
			{
				if (field.equals("empty"))
				{
					return this.empty();
				}
				
				break;
			}
			
			
			case 109526418:
			{
				if (field.equals("slice"))
				{
					return this.slice(haxe.lang.Runtime.toInt(dynargs[0]), ( (( (dynargs.length > 1) )) ? (dynargs[1]) : (null) ));
				}
				
				break;
			}
			
			
			case 1921690895:
			{
				if (field.equals("_updatePlainText"))
				{
					this._updatePlainText();
					return null;
				}
				
				break;
			}
			
			
			case -567445985:
			{
				if (field.equals("contains"))
				{
					return this.contains(haxe.lang.Runtime.toString(dynargs[0]));
				}
				
				break;
			}
			
			
			case -1354795244:
			{
				if (field.equals("concat"))
				{
					return this.concat(((Text) (dynargs[0]) ));
				}
				
				break;
			}
			
			
			case 1943291465:
			{
				if (field.equals("indexOf"))
				{
					return this.indexOf(haxe.lang.Runtime.toString(dynargs[0]));
				}
				
				break;
			}
			
			
			case 530542161:
			{
				if (field.equals("substring"))
				{
					return this.substring(haxe.lang.Runtime.toInt(dynargs[0]), ( (( (dynargs.length > 1) )) ? (dynargs[1]) : (null) ));
				}
				
				break;
			}
			
			
			default:
			{
				break;
			}
			
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public void __hx_getFields(Array<String> baseArr)
	{
		// Lists only the two data fields, then adds the parent class's fields.
		baseArr.push("_plainText");
		baseArr.push("segments");
		super.__hx_getFields(baseArr);
	}
	
	
	public Array<Object> segments;
	
	public String _plainText;
	
}
