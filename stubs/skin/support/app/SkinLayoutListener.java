// Stand-in for skin-support (skin.support.app.SkinLayoutListener): told of every view the skin
// factory inflates (the view may be null when no inflater made one).
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutListener {
    void onCreateView(Context context, View createView, String name, AttributeSet attrs);
}
