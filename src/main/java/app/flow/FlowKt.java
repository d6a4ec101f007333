/*
 * Builders for flows: flow wraps a suspending block in BlockFlow, and asFlow hands a mapNotNull
 * source to FlowWrappers.wrap.
 */
package app.flow;

import androidx.slidingpanelayout.widget.FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$mapNotNull$1;

import p4.l_2;

import y4.p_2;

/**
 * Helpers for creating flows.
 */
public final class FlowKt {

     /**
      * Nothing runs here; the block runs on each collection.
      */
     public static final <T> Flow<T> flow(p_2<? super FlowCollector<? super T>, ? super r4.d<? super l_2>, ? extends Object> block) {
        return new BlockFlow<>(block);
    }

    public static final Flow asFlow(final FoldingFeatureObserver$registerLayoutStateChangeCallback$1$invokeSuspend$$inlined$mapNotNull$1 src) {
        return FlowWrappers.wrap(src);
    }
}
