/*
 * Raw-typed flow that also accepts emissions and can be reset.
 */
package app.flow;

public interface MutableFlow<T> extends Flow, FlowCollector {

    public void reset();

}//MutableFlow
