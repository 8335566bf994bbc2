/*
 * Stand-in for the Mail.ru auth SDK's result callback (see MailRuAuthSdk).
 */
package ru.mail.auth.sdk;

public interface MailRuCallback<R> {

    void onResult(R result);

    void onError(String error);
}
