/*
 * Single-method callback that receives the exception of a failed connector call.
 */
package app.accessibility;

/**
 * Told when a call through a service connector fails.
 */
public interface FailureCallback {
    void onFailure(Exception exception);
}
