/*
 * Holds one flag for ChooseStyleActivity: whether an export is pending, which onResume checks,
 * clears and acts on.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.choosestyle;

import unnamed.ProjectHolder;

public class ExportState extends ProjectHolder<ChooseStyleActivity> {

    private boolean exporting = false;

    public void setExporting(boolean exporting) {
        this.exporting = exporting;
    }

    public boolean isExporting() {
        return exporting;
    }
}
