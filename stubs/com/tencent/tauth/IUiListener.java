/*
 * Stand-in for the Tencent QQ open SDK's IUiListener, which no registry here serves: the callback
 * that login and share calls answer through.
 */
package com.tencent.tauth;

public interface IUiListener
{
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
