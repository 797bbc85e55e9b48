package com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception;

/**
 * Thrown for a clip whose format the editor cannot read; the message names the format.
 */
public class VideoSupportException extends Exception
{
    public VideoSupportException(String message)
    {
        super(message);
    }
}
