// Stand-in for skin-support's cardview module (skin.support.app.SkinCardViewInflater): makes a
// CardView whose background colour follows the skin.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatCardView;

public class SkinCardViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if ("androidx.cardview.widget.CardView".equals(name)) {
            return new SkinCompatCardView(context, attrs);
        }
        return null;
    }
}
