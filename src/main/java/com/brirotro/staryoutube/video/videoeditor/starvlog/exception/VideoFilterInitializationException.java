/*
 * Checked exception that wraps the underlying failure as its cause, alongside a message, so the
 * original stack trace stays attached.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

public class VideoFilterInitializationException extends Exception
{
    public VideoFilterInitializationException(String s, Throwable throwable)
    {
        super(s, throwable);
    }
}
