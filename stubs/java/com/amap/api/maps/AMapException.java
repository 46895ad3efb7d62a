// Stand-in for the AMap map SDK: thrown when the AMap app is not installed.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
