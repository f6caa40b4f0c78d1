/*
 * Callback with a single success method; the bind screens pass it as a lambda that runs their next
 * step.
 */
package com.elvano.sdk.gtarcade.module.account.bind;

public interface BindRequestListener {
    void onSuccess();
}
