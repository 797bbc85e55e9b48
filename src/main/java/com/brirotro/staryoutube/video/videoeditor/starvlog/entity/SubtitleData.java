/*
 * Holds one subtitle of a video project as an ORMLite row: its text, timing, size, placement,
 * angle, font, animation and style flags. Colour and outline can also come from an older JSON
 * string kept in the "color" column. getColor and isOutlined read that string on each call and
 * overwrite their own fields from it. setColor and setOutline remove the matching key, and the
 * string is dropped once neither key is left. setDataFrom copies another instance through its
 * getters, and the copy constructor uses it.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.entity;

import android.graphics.Color;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

/**
 * 字幕实体
 */
@DatabaseTable(tableName = "subtitle_data")
public class SubtitleData extends BaseDaoEnabled<SubtitleData, Integer> {

    public SubtitleData() {
    }

    /**
     * ORMLite sets this when the row is created. setDataFrom copies it too, so a copy points at
     * the same row as its source.
     */
    @DatabaseField(columnName = "id", generatedId = true) private int id;

    /**
     * 显示的文字
     */
    @DatabaseField(columnName = "text", dataType = DataType.STRING) private String text;

    /**
     * 入场时间
     */
    @DatabaseField(columnName = "start_time", dataType = DataType.LONG) private long startTime;

    /**
     * 显示时长
     */
    @DatabaseField(columnName = "duration", dataType = DataType.INTEGER) private int duration;

    /**
     * 文字颜色，默认白色
     */
    @DatabaseField(columnName = "color_int", dataType = DataType.INTEGER) private int color = -1;

    @DatabaseField(columnName = "size", dataType = DataType.FLOAT) private float size;

    /**
     * 位置信息
     */
    @DatabaseField(columnName = "pos_x", dataType = DataType.FLOAT) private float posX;
    @DatabaseField(columnName = "pos_y", dataType = DataType.FLOAT) private float posY;

    /**
     * The column stores the project's id. With auto refresh, ORMLite loads the referenced
     * VideoProject whenever this subtitle is read from the database.
     */
    @DatabaseField(columnName = "project_id", foreign = true, foreignAutoRefresh = true)
    private VideoProject videoProject;

    @DatabaseField(columnName = "style", dataType = DataType.INTEGER) private int style;

    /**
     * 是否淡入
     */
    @DatabaseField(columnName = "is_fade", dataType = DataType.BOOLEAN) private boolean isFade;

    @DatabaseField(columnName = "filled", dataType = DataType.BOOLEAN) private boolean isFilled;

    @DatabaseField(columnName = "glow", dataType = DataType.BOOLEAN) private boolean isGlow;

    @DatabaseField(columnName = "shadow", dataType = DataType.BOOLEAN) private boolean isShadow;

    /**
     * 效果参数：强度、颜色位置、颜色
     */
    @DatabaseField(columnName = "effect_strength", dataType = DataType.FLOAT) private float effectStrength = 0.5f;
    @DatabaseField(columnName = "effect_color_pos", dataType = DataType.FLOAT) private float effectColorPos;
    /**
     * Defaults to opaque black, 0xFF000000, just as the text colour field defaults to -1, which is
     * 0xFFFFFFFF, opaque white.
     */
    @DatabaseField(columnName = "effect_color", dataType = DataType.INTEGER) private int effectColor = 0xFF000000;

    @DatabaseField(columnName = "outline", dataType = DataType.BOOLEAN) private boolean isOutlined;

    /**
     * 旧格式的颜色数据，JSON 中可含 "color" 与 "isStroked"
     */
    @DatabaseField(columnName = "color", dataType = DataType.STRING) private String mColorJsonData;

    /**
     * 字体id
     */
    @DatabaseField(columnName = "font", dataType = DataType.INTEGER) private int font;

    /**
     * 动画类型
     */
    @DatabaseField(columnName = "animation", dataType = DataType.INTEGER) private int animation;

    @DatabaseField(columnName = "angle", dataType = DataType.FLOAT) private float angle;

    /**
     * 对齐方式
     */
    @DatabaseField(columnName = "alignment", dataType = DataType.INTEGER) private int alignment;

    /**
     * 是否为空文字
     */
    @DatabaseField(columnName = "is_empty", dataType = DataType.BOOLEAN) private boolean isEmpty;

    /**
     * 获取效果强度
     *
     * @return Strength
     */
    public float getEffectStrength() {
        return effectStrength;
    }

    /**
     * 获取效果颜色的位置
     *
     * @return pos
     */
    public float getEffectColorPos() {
        return effectColorPos;
    }

    public int getEffectColor() {
        return effectColor;
    }

    public boolean isFade() {
        return isFade;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public boolean isGlow() {
        return isGlow;
    }

    public boolean isShadow() {
        return isShadow;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * 是否为空文字
     *
     * @return 空文字
     */
    public boolean isEmpty() {
        return isEmpty;
    }


    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        // The older JSON, when present, wins over the stored int on every call. The parsed value
        // is written into the field, but not saved to the database here.
        if (mColorJsonData != null) {
            try {
                JSONObject json = new JSONObject(mColorJsonData);
                if (json.has("color")) {
                    color = Color.parseColor(json.getString("color"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This runs when the string is not a JSON object or its "color" value cannot be
                // parsed. The whole string is then parsed as a colour. For example, "#FF0000"
                // gives 0xFFFF0000. The string stays in place because removing a key needs valid
                // JSON, so the same fallback runs again on the next call.
                setColorFromOldColorJsonData(mColorJsonData);
            }
        }
        return color;
    }

    public float getSize() {
        return size;
    }

    public void setColor(int color) {
        this.color = color;
        // Removing the key stops the next getColor call from replacing the value just set.
        removeColorJsonData("color");
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getStyle() {
        return style;
    }

    @Deprecated
    public void setDataFrom(SubtitleData data) {
        // Sharing the source's DAO lets the copy call create or update through the same
        // connection. Colour and outline are read through getters, so any values in the older JSON
        // are resolved first. The JSON string itself is not copied.
        setDao(data.getDao());
        alignment = data.getAlignment();
        animation = data.getAnimationType();
        angle = data.getAngle();
        color = data.getColor();
        duration = data.getDuration();
        effectColor = data.getEffectColor();
        effectColorPos = data.getEffectColorPos();
        effectStrength = data.getEffectStrength();
        font = data.getFont();
        id = data.getId();
        isEmpty = data.isEmpty();
        isFade = data.isFade();
        isFilled = data.isFilled();
        isGlow = data.isGlow();
        isOutlined = data.isOutlined();
        isShadow = data.isShadow();
        posX = data.getPosX();
        posY = data.getPosY();
        videoProject = data.getProject();
        size = data.getSize();
        startTime = data.getStartTime();
        style = data.getStyle();
        text = data.getText();
    }

    public SubtitleData(SubtitleData data) {
        // The copy has every field of the source, including its id, DAO and project.
        setDataFrom(data);
    }

    public void setFadeFlag(boolean fadeFlag) {
        isFade = fadeFlag;

    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    /**
     * 获取颜色的十六进制字符串，格式 "#RRGGBB"
     *
     * @return hexString
     */
    public String getHexColor() {
        // The mask drops the alpha byte, so 0x80FF8000 becomes "#FF8000".
        return String.format("#%06X", (0xFFFFFF & getColor()));
    }

    public void setProject(VideoProject videoProject) {
        this.videoProject = videoProject;
    }

    public VideoProject getProject() {
        return videoProject;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public int getAlignment() {
        return alignment;
    }

    public String getColorJsonData() {
        return mColorJsonData;
    }

    public boolean isOutlined() {
        // getBoolean throws when "isStroked" is missing or not a boolean, or when the string is
        // not JSON. In that case the stored field is returned unchanged.
        if (mColorJsonData != null) {
            try {
                isOutlined = new JSONObject(mColorJsonData).getBoolean("isStroked");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isOutlined;
    }

    public void setOutline(boolean outline) {
        isOutlined = outline;
        // Removing "isStroked" keeps a later isOutlined call from restoring the old value.
        removeColorJsonData("isStroked");
    }

    /**
     * Removes one key from the older JSON and writes the rest back as a string. For example,
     * {"color":"#FFFFFF","isStroked":true} becomes {"isStroked":true} after setColor, and then
     * null after setOutline. Once the string is null, neither getter reads it any more. A parse
     * failure is logged and the string is left as it was.
     */
    private void removeColorJsonData(String key) {
        try {
            if (mColorJsonData != null) {
                JSONObject jsonObject = new JSONObject(mColorJsonData);
                if (jsonObject.has(key)) {
                    jsonObject.remove(key);
                    mColorJsonData = jsonObject.toString();
                }
                // This check runs even when the key was absent, so a JSON object with neither key
                // is dropped as well.
                if (!jsonObject.has("color") && !jsonObject.has("isStroked")) {
                    mColorJsonData = null;
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Deprecated
    private void setColorFromOldColorJsonData(String colorJsonData) {
        try {
            this.color = Color.parseColor(colorJsonData);
        } catch (Exception e) {
            Logger.log(e);
            // An unparseable colour falls back to white, the same as the field's default.
            this.color = Color.WHITE;
        }
        // Only takes effect when the string is valid JSON. A plain colour string fails to parse
        // here and is kept.
        removeColorJsonData("color");
    }

    @Override
    public String toString() {
        // Prints the raw colour JSON, not the resolved colour, and parses nothing.
        return String.format("Subtitle:%s, size=%s,font=%s,duration=%s,angle=%s,color=%s,pos=%sx%s,fade=%s;", text,
                size, font, duration, angle, mColorJsonData, posX, posY, isFade);
    }

    public int getAnimationType() {
        return animation;
    }

}
