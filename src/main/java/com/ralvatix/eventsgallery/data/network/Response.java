/*
 * Mutable holder for one server reply: callers fill the body, status code, message and error text
 * through the setters and read them back later.
 */
package com.ralvatix.eventsgallery.data.network;

/**
 * Holds what the server answered to a request
 */
public class Response {
    private String response;
    /**
     * Holds 0 until setResponseCode is called, so reading 0 back means no code was ever set.
     */
    private int responseCode;
    private String responseMessage;
    private String errorMessage;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
