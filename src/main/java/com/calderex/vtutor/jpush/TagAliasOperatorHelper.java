/*
 * Forwards one alias or tag request to JPushInterface through a shared instance; only the set
 * action is supported.
 */
package com.calderex.vtutor.jpush;

import android.content.Context;

import com.tiger.libs.utils.LogUtil;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置推送的别名和标签
 */
public class TagAliasOperatorHelper {
    public static final int ACTION_SET = 2;

    private static TagAliasOperatorHelper theInstance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return theInstance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // A null bean or any action other than ACTION_SET is logged and dropped, so nothing
        // reaches JPush.
        if (tagAliasBean == null || tagAliasBean.action != ACTION_SET) {
            LogUtil.e("TagAliasOperatorHelper", "unsupported action");
            return;
        }
        // isAliasAction picks exactly one call, so alias and tags are never set together. The
        // sequence is handed to JPush unchanged.
        if (tagAliasBean.isAliasAction) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        } else {
            JPushInterface.setTags(context, sequence, tagAliasBean.tags);
        }
    }

    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;
    }
}
