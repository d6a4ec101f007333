/*
 * Single-method callback that receives a string result, which may be null.
 */
package app.net;

public interface ResultCallback {

    void back(String result);
}
