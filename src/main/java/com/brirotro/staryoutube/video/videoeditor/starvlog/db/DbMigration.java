/*
 * Brings an older database schema up to the current one in steps keyed on the old version number.
 * Each step runs raw ALTER TABLE statements, and one step also creates a table, through the
 * helper's DAOs.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.db;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brirotro.staryoutube.video.videoeditor.starvlog.models.data.db.VideoProjectInfo;

import unnamed.Logger;

public class DbMigration {

    /**
     * Blocks are cumulative: from version 1 all three run, from version 2 only the v3 and v4
     * blocks run. An error is logged and stops the rest of that block only; later blocks still
     * run. newVersion is not read.
     */
    public static void migrate(DatabaseHelper helper, ConnectionSource connectionSource, long oldVersion, long newVersion) {
        if (oldVersion < 2) {
            try {
                TableUtils.createTable(connectionSource, VideoProjectInfo.class);
                // executeRaw runs the statement on the shared connection, so the DAO used to issue
                // it need not match the table being altered.
                helper.videoClipDao().executeRaw("ALTER TABLE `video_clips` ADD COLUMN `original_file` TEXT;");
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        if (oldVersion < 3) {
            try {
                // If one statement here fails, the columns after it in this block are not added.
                helper.videoClipDao().executeRaw("ALTER TABLE `video_projects` ADD COLUMN `output_date` TEXT;");
                helper.videoClipDao().executeRaw("ALTER TABLE `video_projects` ADD COLUMN `bg_color` INTEGER DEFAULT -16777216;");
                helper.videoClipDao().executeRaw("ALTER TABLE `video_clips` ADD COLUMN `flipped` SMALLINT DEFAULT 0;");

                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `color_int` INTEGER DEFAULT -1;");
                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `outline` SMALLINT DEFAULT 0;");
                helper.videoClipDao().executeRaw("ALTER TABLE `video_project_info` ADD COLUMN `error_data` TEXT;");
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        if (oldVersion < 4) {
            try {
                // Each added column gets a default, so existing subtitle rows get 0 for the flags
                // and styles, 0.5 for effect_strength and 0 for effect_color_pos.
                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `filled` SMALLINT DEFAULT 0;");
                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `glow` SMALLINT DEFAULT 0;");
                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `shadow` SMALLINT DEFAULT 0;");

                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `alignment` SMALLINT DEFAULT 0;");
                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `style` SMALLINT DEFAULT 0;");

                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `effect_strength` FLOAT DEFAULT 0.5;");
                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `effect_color` INTEGER DEFAULT -16777216;");
                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `effect_color_pos` FLOAT DEFAULT 0;");

                helper.textDao().executeRaw("ALTER TABLE `subtitle_data` ADD COLUMN `animation` SMALLINT DEFAULT 0;");
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }
}
