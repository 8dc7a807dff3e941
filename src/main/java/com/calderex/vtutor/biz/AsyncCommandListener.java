/*
 * Empty base callback for a request's lifecycle events, so callers override only the hooks they
 * need.
 */
package com.calderex.vtutor.biz;

public class AsyncCommandListener {
    public void onCommandSendBefore(String cmd)
    {
    }
    public void onCommandSuccess(String cmd, Object response)
    {
    }
    public void onCommandFailed(String cmd, String errorMsg)
    {
    }
    public void onCommandDone(String cmd)
    {
    }
}
