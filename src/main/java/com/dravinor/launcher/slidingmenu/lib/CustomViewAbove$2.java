package com.dravinor.launcher.slidingmenu.lib;

/**
 * Page-change listener that turns the behind view's children on or off depending on which page of
 * the above view is selected.
 */
final class CustomViewAbove$2 extends CustomViewAbove.SimpleOnPageChangeListener {
    final CustomViewAbove this$0;

    CustomViewAbove$2(CustomViewAbove customviewabove) {
        super();
        this.this$0 = customviewabove;
    }

    @Override
    public final void onPageSelected(int i) {
        if (this.this$0.mViewBehind != null) {
            CustomViewBehind customviewbehind;
            boolean enabled;
            // Pages 0 and 2 enable the behind view's children and page 1 disables them; any other
            // index leaves them unchanged. Nothing happens while mViewBehind is null.
            switch (i) {
                default:
                    return;

                case 0:
                    this.this$0.mViewBehind.setChildrenEnabled(true);
                    return;

                case 1:
                    this.this$0.mViewBehind.setChildrenEnabled(false);
                    return;

                case 2:
                    break;
            }
            customviewbehind = this.this$0.mViewBehind;
            enabled = true;
            customviewbehind.setChildrenEnabled(enabled);
        }
    }
}
