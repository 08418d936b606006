// Stand-in for PanelSwitchHelper (com.effective.android.panel.view.panel.IPanelView): a panel
// inside a PanelContainer, opened by the view whose id it names as its trigger.
package com.effective.android.panel.view.panel;

public interface IPanelView {
    /** Checks the panel's own layout once it is inflated. */
    void assertView();

    /** Id of the view whose click opens this panel, or View.NO_ID. */
    int getBindingTriggerViewId();

    /** Whether a second click on the trigger goes back to the keyboard. */
    boolean isTriggerViewCanToggle();

    boolean isShowing();

    /** Whether the panel's content is scrolled to its top. */
    default boolean isScrollTop() {
        return true;
    }
}
