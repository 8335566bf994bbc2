/*
 * Stand-in for the RuStore SDK's task listener (see ru.rustore.sdk.pushclient.RuStorePushClient).
 */
package ru.rustore.sdk.core.tasks;

public interface OnCompleteListener<T> {

    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
