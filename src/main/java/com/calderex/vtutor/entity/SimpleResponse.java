/*
 * Base reply: a result code and a message. In the tests, result 0 delivers message as the failure
 * text.
 */
package com.calderex.vtutor.entity;

public class SimpleResponse {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
