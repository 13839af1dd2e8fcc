package com.norderia.qrcode;

public class QrCodeException extends Exception {

    private static final long serialVersionUID = 1121562690334598385L;
    private String _str;
    private String _statusCode;

    public QrCodeException(final String str, final String statusCode) {
        this._str = str;
        this._statusCode = statusCode;
    }

    public String getStatusCode() {
        return this._statusCode;
    }

    @Override
    public String getMessage() {
        return this._str + "(ErrorCode:" + this._statusCode + ")";
    }

}
