/*
 * Without setters, the private fields can only be filled by reflection, as Gson does when it
 * parses a body into this type.
 */
package com.bridador.sdk.core.util.http;

/**
 * Response envelope {errorCode, errorMessage, result}.
 */
public class BaseObjectBean<T> {

    private int errorCode;
    private String errorMessage;
    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getResult() {
        return result;
    }
}
