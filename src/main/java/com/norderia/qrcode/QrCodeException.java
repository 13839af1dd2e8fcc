/*
 * Carries a message and a separate status code string, and joins the two whenever the message is
 * read, so every printed message also shows the code.
 */
package com.norderia.qrcode;

public class QrCodeException extends Exception {

    private static final long serialVersionUID = 1121562690334598385L;
    private String _message;
    private String _statusCode;

    public QrCodeException(final String message, final String statusCode) {
        this._message = message;
        this._statusCode = statusCode;
    }

    public String getStatusCode() {
        return this._statusCode;
    }

    @Override
    public String getMessage() {
        // For example, message "x" with code "9" reads as "x(ErrorCode:9)".
        return this._message + "(ErrorCode:" + this._statusCode + ")";
    }

}
