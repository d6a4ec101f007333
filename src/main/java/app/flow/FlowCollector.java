package app.flow;

import p4.l_2;

/**
 * Receiver of values emitted by a Flow, one call per value.
 */
public interface FlowCollector<T> {

    /**
     * Emits a single value into this collector.
     */
    public Object emit(T value, r4.d<? super l_2> c);

}//FlowCollector
