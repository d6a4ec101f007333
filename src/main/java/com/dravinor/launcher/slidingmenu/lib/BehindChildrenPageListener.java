/*
 * Keeps the behind view's touch handling in step with the above view's page. CustomViewAbove's
 * constructor adds it, so it hears every page selection before any listener added later.
 */
package com.dravinor.launcher.slidingmenu.lib;

/**
 * Page-change listener that turns the behind view's children on or off depending on which page of
 * the above view is selected.
 */
final class BehindChildrenPageListener extends CustomViewAbove.SimpleOnPageChangeListener {
    /**
     * mViewBehind is read from this view on every call, so a behind view set after construction is
     * still reached.
     */
    final CustomViewAbove above;

    BehindChildrenPageListener(CustomViewAbove customviewabove) {
        super();
        this.above = customviewabove;
    }

    @Override
    public final void onPageSelected(int i) {
        if (this.above.mViewBehind != null) {
            CustomViewBehind customviewbehind;
            boolean enabled;
            // Pages 0 and 2 enable the behind view's children and page 1 disables them; any other
            // index leaves them unchanged. Nothing happens while mViewBehind is null.
            switch (i) {
                default:
                    return;

                case 0:
                    this.above.mViewBehind.setChildrenEnabled(true);
                    return;

                case 1:
                    this.above.mViewBehind.setChildrenEnabled(false);
                    return;

                case 2:
                    break;
            }
            // Page 2 reaches this shared tail, which gives the same result as page 0.
            customviewbehind = this.above.mViewBehind;
            enabled = true;
            customviewbehind.setChildrenEnabled(enabled);
        }
    }
}
