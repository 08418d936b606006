// Stand-in for skin-support (skin.support.widget.SkinCompatSupportable): a view that re-reads its
// colours and drawables from the current skin when applySkin() is called.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
