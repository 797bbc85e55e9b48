package com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception;

/**
 * Logged in place of an error that has no message of its own for the user.
 */
public class VideoTechnicalException extends Exception
{
    public VideoTechnicalException(Throwable cause)
    {
        super(cause);
    }
}
