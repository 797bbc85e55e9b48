/*
 * Checked exception that pairs a plain message with a string resource id that callers can read
 * through getMessageResId. Only the two-argument constructor replaces the default id.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.exception;

import com.brirotro.staryoutube.video.videoeditor.starvlog.R;

public class ProjectException extends Exception {

    /**
     * Default id for the one-argument constructor.
     */
    private int messageResId = R.string.app_name;

    public ProjectException(int mesasgeResId, String message)
    {
        super(message);
        this.messageResId = mesasgeResId;
    }

    public int getMessageResId()
    {
        return messageResId;
    }

    public ProjectException(String message) {
        super(message);
    }

}
