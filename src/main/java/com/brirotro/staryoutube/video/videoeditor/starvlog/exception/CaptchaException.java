/*
 * Checked exception that exposes a token string through getToken and has no constructor of its
 * own.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

public class CaptchaException extends Exception
{
    private String token;

    public String getToken()
    {
        return token;
    }
}
