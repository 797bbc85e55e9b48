/*
 * Lets Android backup save and restore the "user_configs" SharedPreferences file by registering
 * one preferences helper; the backup and restore callbacks defer to the base class, which runs the
 * registered helpers, and then log.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import unnamed.Logger;

public class UserInfoBackupAgent extends BackupAgentHelper {
    private static final String PREFS = "user_configs";
    private static final String PREFS_BACKUP_KEY = "prefs";

    @Override
    public void onCreate() {
        // Registering in onCreate puts the helper in place before any backup or restore call
        // reaches the base class.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, PREFS);
        addHelper(PREFS_BACKUP_KEY, helper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        // The base class writes data for each registered helper; the log line follows only if that
        // does not throw.
        super.onBackup(oldState, data, newState);
        Logger.log("=========== onBackup");
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        super.onRestore(data, appVersionCode, newState);
        Logger.log("=========== onRestore");
    }
}
