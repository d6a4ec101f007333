/*
 * A result callback that ignores the returned string and queues a b_2 task, built from a resource
 * id and the clock view, on that view's message queue, so the task runs on the UI thread.
 */
package weather.clock.util;

import androidx.core.content.res.b_2;

import com.weather.widget.LiuDigtalClock;

import app.net.ResultCallback;

public final class BackgroundPostCallback implements ResultCallback
{
    public final LiuDigtalClock view;
    
    public BackgroundPostCallback(final LiuDigtalClock view) {
        this.view = view;
    }
    
    @Override
    public final void back(final String s) {
        final LiuDigtalClock view = this.view;
        view.post(new b_2(2131232867, 1, view));
    }
}
