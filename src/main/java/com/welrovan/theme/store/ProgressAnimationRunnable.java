/*
 * Animates an alpha value by sending a stream of what-1 messages to activity.alphaHandler, each
 * carrying the next value as a Float. With fadeIn false the value rises from 0.5, and with fadeIn
 * true it falls from 1.0.
 */
package com.welrovan.theme.store;

import android.os.Message;

final class ProgressAnimationRunnable
    implements Runnable
{
    final NewThemeTabActivity activity;
    final boolean fadeIn;

    public final void run()
    {
        // Each step sleeps 4 ms and then moves the value by 0.01, so a run sends about 50 messages
        // over roughly 200 ms and blocks the running thread for that long.
        if(!fadeIn)
        {
            float f1 = 0.5F;
            // The rise stops once the value reaches 0.99, so the last value sent is near 1.0; the
            // fall stops at the first value at or below 0.5.
            while(f1 < 0.99F)
            {
                try
                {
                    Thread.sleep(4L);
                }
                catch(InterruptedException interruptedexception1)
                {
                    // An interrupt is only printed, and the loop keeps going.
                    interruptedexception1.printStackTrace();
                }
                Message message1 = activity.alphaHandler.obtainMessage();
                message1.what = 1;
                f1 += 0.01F;
                message1.obj = f1;
                activity.alphaHandler.sendMessage(message1);
            }

        } else
        {
            float f = 1.0F;
            while(f > 0.5F)
            {
                try
                {
                    Thread.sleep(4L);
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
                Message message = activity.alphaHandler.obtainMessage();
                message.what = 1;
                f -= 0.01F;
                message.obj = f;
                activity.alphaHandler.sendMessage(message);
            }

        }
    }

    ProgressAnimationRunnable(NewThemeTabActivity newthemetabactivity, boolean flag)
    {
        activity = newthemetabactivity;
        fadeIn = flag;
    }
}
