/*
 * An AppWidgetHostView subclass built with a null context that exposes a zero UNSET constant.
 */
package com.dravinor.launcher.qsb;

import android.appwidget.AppWidgetHostView;

public final class QsbWidgetHostView extends AppWidgetHostView {

    public static final int UNSET = 0;

    protected QsbWidgetHostView() {
        super(null);
    }
}
