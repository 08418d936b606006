// Stand-in for skin-support (skin.support.app.SkinLayoutInflater): one step of the skin inflater
// chain; returns the view it made for the tag name, or null to let the next one try.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
