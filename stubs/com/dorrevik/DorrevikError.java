// Stand-in for the platform SDK's error: a code and a message.
package com.dorrevik;

public class DorrevikError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public DorrevikError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getMErrorCode() {
        return mErrorCode;
    }

    public String getMErrorMessage() {
        return mErrorMessage;
    }
}
