package app.flow;

import p4.l_2;

/**
 * A stream of values delivered to a collector on each collect call.
 */
public interface Flow<T> {

    /**
     * Collects the values of this [Flow] into the given [collector].
     */
    public Object collect(FlowCollector<? super T> collector, r4.d<? super l_2> c);

}//Flow
