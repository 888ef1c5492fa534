/*
 * Callback contract with one no-argument method that is invoked to signal success.
 */
package app.callbacks;

public interface SuccessCallback {

    void onSuccess();
}
