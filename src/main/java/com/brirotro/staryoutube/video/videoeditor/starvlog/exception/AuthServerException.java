/*
 * Server error fixed to HTTP 401. It goes through ServerException's status-code constructor, so
 * its message is the localized server-error text followed by 401.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

import java.net.HttpURLConnection;

public class AuthServerException extends ServerException
{
    public AuthServerException()
    {
        super(HttpURLConnection.HTTP_UNAUTHORIZED);
    }
}
