// Stand-in for skin-support (skin.support.observe.SkinObserver): told when the skin changes.
package skin.support.observe;

public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object o);
}
