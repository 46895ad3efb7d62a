// Stand-in for the QQ SDK: a share error.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
