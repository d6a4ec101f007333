/*
 * Inflates the medium native-ad template and asks the ads library's data-binder mapper for its
 * binding. It checks that the binding wraps the inflated root, tags it under R.id.dataBinding and
 * starts with bindings pending.
 */
package app.databinding2;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ads.config.DataBinderMapperImpl;
import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdBindingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    @Test
    public void theAdsMapperBindsTheMediumTemplate() {
        View root = LayoutInflater.from(context).inflate(R.layout.gnt_medium_template_view, null);
        // The layout id chooses which binding class the mapper builds; the cast fails if it builds
        // another.
        MediumTemplateBinding binding = (MediumTemplateBinding) mapper.getDataBinder(null, root, R.layout.gnt_medium_template_view);
        assertSame(root, binding.nativeAdView);
        assertSame(binding, root.getTag(R.id.dataBinding));
        assertTrue(binding.hasPendingBindings());
    }
}
