/*
 * Checked exception for failed server calls. It is built either from a free-text reason or from an
 * HTTP status code, with an optional response body. The status-code forms build their message from
 * a localized prefix plus the code. Only the reason form reports itself to the logger.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;

import unnamed.Logger;

public class ServerException extends Exception
{
    /**
     * Left at 0 when the exception is built from a reason.
     */
    private int statusCode;
    private String body;

    public ServerException(String reason)
    {
        super(reason);
        // Reported during construction, so every reason-based instance is logged even if the
        // caller later catches and ignores it.
        Logger.report(ServerException.this);
    }

    public ServerException(int statusCode)
    {
        // For example, status 500 gives the message "<localized server error text> 500", and body
        // stays null.
        super(BriroTroApp.getInstance().getString(R.string.msg_server_error) + " " + statusCode);
        this.statusCode = statusCode;
        body = null;
    }

    public ServerException(int statusCode, String body)
    {
        super(BriroTroApp.getInstance().getString(R.string.msg_server_error) + " " + statusCode);
        this.statusCode = statusCode;
        this.body = body;
    }
}
