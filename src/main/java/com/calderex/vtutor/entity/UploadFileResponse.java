/*
 * Upload reply: the base result plus a nested data object holding the uploaded file's src and
 * short_url.
 */
package com.calderex.vtutor.entity;

public class UploadFileResponse extends SimpleResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String src;
        private String short_url;

        public String getSrc() {
            return src;
        }

        public String getShort_url() {
            return short_url;
        }
    }
}
