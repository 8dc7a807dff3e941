/*
 * Update check reply: whether a newer build exists, the change text shown to the user and the
 * download url.
 */
package com.calderex.vtutor.entity;

public class UpdateCheck {
    private boolean hasUpdate;
    private String updateContent;
    private String url;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUrl() {
        return url;
    }
}
