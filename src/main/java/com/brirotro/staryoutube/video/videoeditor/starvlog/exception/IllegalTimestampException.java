/*
 * Checked exception with no message or cause; its type alone is the signal.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

public class IllegalTimestampException extends Exception
{
    public IllegalTimestampException()
    {
    }
}
