/*
 * Checked exception without message or cause; callers tell it apart only by its type.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

public class SnapchatApiException extends Exception
{
    public SnapchatApiException()
    {
    }
}
