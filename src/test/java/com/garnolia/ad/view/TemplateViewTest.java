package com.garnolia.ad.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.RatingBar;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateViewTest {

    @Test
    public void theDefaultTemplateHoldsTheAdParts() {
        TemplateView view = new TemplateView(RuntimeEnvironment.getApplication(), null);
        view.onFinishInflate();
        assertNotNull(view.findViewById(R.id.gnad_native_view));
        assertNotNull(view.findViewById(R.id.gnad_media_view));
        assertNotNull(view.findViewById(R.id.gnad_call_to_action));
        // the rating only shows
        assertFalse(((RatingBar) view.findViewById(R.id.gnad_stars)).isEnabled());
    }
}
