// Stand-in for skin-support's appcompat module (skin.support.app.SkinAppCompatViewInflater):
// makes the skin versions of the plain widgets (TextView, ImageView, RadioButton, View) that
// layouts name.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatImageView;
import skin.support.widget.SkinCompatRadioButton;
import skin.support.widget.SkinCompatTextView;
import skin.support.widget.SkinCompatView;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "TextView":
            case "androidx.appcompat.widget.AppCompatTextView":
                return new SkinCompatTextView(context, attrs);
            case "ImageView":
            case "androidx.appcompat.widget.AppCompatImageView":
                return new SkinCompatImageView(context, attrs);
            case "RadioButton":
            case "androidx.appcompat.widget.AppCompatRadioButton":
                return new SkinCompatRadioButton(context, attrs);
            case "View":
                return new SkinCompatView(context, attrs);
            default:
                return null;
        }
    }
}
