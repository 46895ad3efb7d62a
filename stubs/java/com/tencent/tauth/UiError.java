// Stand-in for the QQ SDK: a share error.
package com.tencent.tauth;

public class UiError {
}
