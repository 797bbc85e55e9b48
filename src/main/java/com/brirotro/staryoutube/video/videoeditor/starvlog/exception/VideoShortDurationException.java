/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

public class VideoShortDurationException extends Exception
{
    public VideoShortDurationException()
    {
    }
}
