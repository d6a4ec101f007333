/*
 * Generic function type mapping a Long and a CallContext to an Integer.
 */
package v5;

import x5.CallContext;

public interface ArgsFunction<Argument1, Argument2, Value> {

   Integer apply(Long value, CallContext context);
}
