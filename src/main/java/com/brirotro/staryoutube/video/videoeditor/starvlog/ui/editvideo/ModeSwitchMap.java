/*
 * Holds two lookup tables that turn an enum constant's ordinal into a small case number: one for
 * the presenter's EditMode values and one for its ToolType values. Both arrays are filled once,
 * when the class is first initialized.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.editvideo;

// Maps enum ordinals to the case labels used by switch statements over these enums.
class ModeSwitchMap {
    /**
     * Sized by the number of EditMode constants and indexed by their ordinals; any slot not set
     * below keeps 0.
     */
    static final int[] $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$SelectionType = new int[EditVideoPresenter.EditMode.values().length];
    /**
     * Created and filled in the static block below, sized by the number of ToolType constants.
     */
    static final int[] $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$ToolType;

    static {
        // Each store sits in its own try, so a constant absent from the enum at run time raises a
        // NoSuchFieldError that is swallowed; only that slot stays 0 and the rest of the table is
        // still filled.
        try {
            // Example: whatever ordinal NONE has, that slot gets 1, VIDEO's slot gets 2, and so on
            // up to SOUND with 6. Case numbers therefore follow this listing order, not the enum's
            // declaration order.
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$SelectionType[EditVideoPresenter.EditMode.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$SelectionType[EditVideoPresenter.EditMode.VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$SelectionType[EditVideoPresenter.EditMode.PHOTO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$SelectionType[EditVideoPresenter.EditMode.TRANSITION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$SelectionType[EditVideoPresenter.EditMode.TEXT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$SelectionType[EditVideoPresenter.EditMode.SOUND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // The second table is created only after the first is filled; TOOL_VOICE through
        // TOOL_TILT_SHIFT map to 1 through 4 in the same way.
        $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$ToolType = new int[EditVideoPresenter.ToolType.values().length];
        try {
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$ToolType[EditVideoPresenter.ToolType.TOOL_VOICE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$ToolType[EditVideoPresenter.ToolType.TOOL_FLIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$ToolType[EditVideoPresenter.ToolType.TOOL_REVERSE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$brirotro$staryoutube$video$videoeditor$starvlog$ui$editvideo$EditVideoPresenter$ToolType[EditVideoPresenter.ToolType.TOOL_TILT_SHIFT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
