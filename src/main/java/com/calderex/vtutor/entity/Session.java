/*
 * Logged-in user id, token and signature. Fields start as empty strings, so a fresh Session reads
 * as logged out without null checks. The tests set new Session() to mean no login.
 */
package com.calderex.vtutor.entity;

public class Session {
    private String user_id = "";
    private String token = "";
    private String im_sig = "";

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIm_sig() {
        return im_sig;
    }

    public void setIm_sig(String im_sig) {
        this.im_sig = im_sig;
    }
}
