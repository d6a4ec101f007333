/*
 * Adapts a suspending block into a flow: collectInto hands the collector and continuation straight
 * to the stored block.
 */
package app.flow;

import app.flow.internal.WrappedCollector;

import p4.l_2;

import y4.p_2;

final class BlockFlow<T> extends BaseFlow<T> {

    private final p_2<FlowCollector<? super T>, r4.d<? super l_2>, Object> block;

    public BlockFlow(p_2<? super FlowCollector<? super T>, ? super r4.d<? super l_2>, ? extends Object> block) {
        this.block = (p_2<FlowCollector<? super T>, r4.d<? super l_2>, Object>) (p_2) block;
    }

    @Override
    public final Object collectInto(WrappedCollector collector, r4.d c) {
        final Object obj = this.block.invoke(collector, c);
        // The suspension marker is passed through unchanged; any other return becomes l_2.a.
        return obj == s4.a_2.COROUTINE_SUSPENDED ? obj : l_2.a;
    }
}
