/*
 * Reply to a background query: the base result and message plus a list of name/value params, such
 * as a tutor badge count.
 */
package com.calderex.vtutor.entity;

import java.util.List;

public class BackgroundQueryResponse extends SimpleResponse {
    private List<NameValuePair> params;

    public List<NameValuePair> getParams() {
        return params;
    }
}
