// Stand-in for skin-support (skin.support.app.SkinCompatDelegate): the LayoutInflater factory
// that the skin manager installs in each activity. It asks the registered skin inflaters for each
// tag in turn, falls back to AppCompat's own view creation, tells the layout listeners, and keeps
// the skinnable views so that a skin change reaches them.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatViews;

public class SkinCompatDelegate implements LayoutInflater.Factory2 {
    private final Context mContext;
    private final List<SkinLayoutInflater> mInflaters;
    private final List<SkinLayoutListener> mListeners;

    public SkinCompatDelegate(Context context, List<SkinLayoutInflater> inflaters, List<SkinLayoutListener> listeners) {
        mContext = context;
        mInflaters = inflaters;
        mListeners = listeners;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name) || "androidx.fragment.app.FragmentContainerView".equals(name)) {
            // left to the activity's fragment manager, which adds the fragment the tag names
            return null;
        }
        View view = null;
        for (SkinLayoutInflater inflater : mInflaters) {
            view = inflater.createView(context, name, attrs);
            if (view != null) break;
        }
        if (view == null && mContext instanceof AppCompatActivity) {
            view = ((AppCompatActivity) mContext).getDelegate().createView(parent, name, context, attrs);
        }
        for (SkinLayoutListener listener : mListeners) {
            listener.onCreateView(context, view, name, attrs);
        }
        if (view instanceof SkinCompatSupportable) {
            SkinCompatViews.track((SkinCompatSupportable) view);
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }
}
