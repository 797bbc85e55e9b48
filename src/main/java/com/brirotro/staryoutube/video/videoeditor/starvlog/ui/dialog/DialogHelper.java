/*
 * Static helpers that build and show the editor's dialogs, snackbars and toasts. Most overloads
 * turn string resource ids into text with context.getString and then hand off to a few core
 * builders. buildDialog and showCustomDialog make single-OK dialogs, and the untitled
 * showDialog(context, message, isCancelable, listener) shows a plain message.
 * createDialogWithButtons and createTwoButtonDialog make two-button prompts. The core show helpers
 * catch any exception, log it through Logger and return null, so callers must handle a null
 * dialog. showErrorDialog maps exception types to messages, and showInputDialog and
 * showRatingDialog build fuller flows on the same pieces.
 */
package com.brirotro.staryoutube.video.videoeditor.starvlog.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookServiceException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.AppPreferences;
import com.brirotro.staryoutube.video.videoeditor.starvlog.R;
import com.brirotro.staryoutube.video.videoeditor.starvlog.BriroTroApp;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.AudioFileNotFoundException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.CaptchaException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.NotSufficientCodecResourceException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ProjectException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.ServerException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.SurfaceIllegalStateException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.exception.VideoShortDurationException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception.OutOfStorageException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception.VideoMaxDurationException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception.VideoSupportException;
import com.brirotro.staryoutube.video.videoeditor.starvlog.video.exception.VideoTechnicalException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import unnamed.Logger;

/**
 * Holds no state; the two nested interfaces are the callbacks used by the input dialog and the
 * three-button ad-unlock dialog.
 */
public class DialogHelper {

    /**
     * Resolves both ids and delegates to the four-argument String overload, which gives a
     * non-cancelable dialog with an OK button.
     */
    public static android.support.v7.app.AlertDialog showDialog(final Context context, final int title, final int message, DialogInterface.OnClickListener listener) {
        return DialogHelper.showDialog(context, context.getString(title), context.getString(message), listener);
    }

    /**
     * Creates the dialog but does not show it; the caller must call show(). Button id -1 is
     * DialogInterface.BUTTON_POSITIVE. Touches outside never close it, and isCancelable only
     * decides whether the back key can.
     */
    public static android.support.v7.app.AlertDialog buildDialog(final Context context, final String title, final String message, final String okText, final boolean isCancelable, DialogInterface.OnClickListener okClickListener) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();
        dialog.setTitle(title);

        dialog.setButton(-1, okText, okClickListener);

        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Deprecated
    public static void showShortToast(final Context context, final int msgId) {
        // Uses the application context instead of the context passed in.
        Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Untitled, non-cancelable message with an OK button.
     */
    public static android.support.v7.app.AlertDialog showDialog(final Context context, final int message, DialogInterface.OnClickListener okClickListener) {
        return DialogHelper.showDialog(context, context.getString(message), false, okClickListener);
    }

    public static android.support.v7.app.AlertDialog showDialog(final Context context, final String message, DialogInterface.OnClickListener okClickListener) {
        return DialogHelper.showDialog(context, message, false, okClickListener);
    }

    /**
     * Untitled OK dialog. If building or showing throws, the exception is logged and null is
     * returned instead of a dialog.
     */
    public static android.support.v7.app.AlertDialog showDialog(final Context context, final String message, final boolean isCancelable, DialogInterface.OnClickListener okClickListener) {
        try {
            final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();
            // The no-title feature has to be requested before the dialog's content is set up, so
            // it comes before show().
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setButton(-1, context.getString(R.string.ok), okClickListener);

            dialog.setMessage(message);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
            return dialog;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    public static android.support.v7.app.AlertDialog createYesNoDialog(final Context context, final int title, final int message, DialogInterface.OnClickListener yesClickListener) {
        return DialogHelper.createYesNoDialog(context, title, context.getString(message), yesClickListener);
    }

    /**
     * Goes through createDialogWithButtons, which gives the Yes and No buttons the same listener.
     * The listener must check its which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE) to tell the
     * two apart.
     */
    public static android.support.v7.app.AlertDialog createYesNoDialog(final Context context, final int title, String message, DialogInterface.OnClickListener yesClickListener) {
        return createDialogWithButtons(context, title, R.string.yes, R.string.no, message, yesClickListener);
    }

    /**
     * Untitled variant. createTwoButtonDialog also shares one listener between both buttons and
     * leaves the builder's default cancel behaviour.
     */
    public static android.support.v7.app.AlertDialog createYesNoDialog(final Context context, final String message, DialogInterface.OnClickListener yesClickListener) {
        return createTwoButtonDialog(context, R.string.yes, R.string.no, message, yesClickListener);
    }

    public static void showShortSnackbar(final View view, final int message) {
        showShortSnackbar(view, view.getContext().getString(message));
    }

    public static void showShortSnackbar(final View view, final String message) {
        showSnackbar(view, message, Snackbar.LENGTH_SHORT);
    }

    /**
     * Shows the mapped error dialog and logs the cause, with no click listener.
     */
    public static void showErrorAndLog(final Context context, final Exception e) {
        DialogHelper.showErrorDialog(context, e, true, null);
    }

    /**
     * Builds the dialog with buildDialog and shows it. Returns null and logs if either step
     * throws.
     */
    public static android.support.v7.app.AlertDialog showCustomDialog(final Context context, final String title, final String message, final String okText, final boolean isCancelable, DialogInterface.OnClickListener okClickListener) {
        try {
            final android.support.v7.app.AlertDialog dialog = DialogHelper.buildDialog(context, title, message, okText, isCancelable, okClickListener);

            dialog.show();

            return dialog;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Snackbar.make searches upward from view for a suitable parent, so the view must already be
     * attached to a layout.
     */
    private static void showSnackbar(final View view, final String message, final int showLength) {
        final Snackbar snackbar = Snackbar.make(view, message, showLength);
        snackbar.show();
    }

    /**
     * Same mapping as showErrorAndLog but nothing is logged.
     */
    public static void showErrorNoLog(final Context context, final Exception e) {
        DialogHelper.showErrorDialog(context, e, false, null);
    }

    /**
     * Checks the exception types in order and the first match wins, so order matters.
     * SocketTimeoutException and ConnectException are both IOException subclasses, so they must
     * come before the IOException branch or they would get the generic I/O message. Every branch
     * except the captcha one shows a cancelable OK dialog that carries the given listener.
     */
    public static void showErrorDialog(final Context context, final Exception e, final boolean needLogError, DialogInterface.OnClickListener listener) {
        // The exception that gets logged. It stays e except in the out-of-storage and fallback
        // branches, which wrap it.
        Exception cause = e;
        if (e instanceof SocketTimeoutException) {
            DialogHelper.showDialog(context, context.getString(R.string.error), context.getString(R.string.msg_connection_error), true, listener);
        } else if (e instanceof NotSufficientCodecResourceException) {
            DialogHelper.showDialog(context, context.getString(R.string.not_sufficient_codec_resource_error_title), context.getString(R.string.not_sufficient_codec_resource_error), true, listener);
        } else if (e instanceof ServerException) {
            DialogHelper.showDialog(context, context.getString(R.string.error), e.getMessage(), true, listener);
        } else if (e instanceof CaptchaException) {
            // With no listener supplied, a ViewUrlClickListener is built from the captcha token.
            // Since the yes/no dialog shares one listener, that listener receives both button
            // clicks.
            if (listener == null) {
                String token = ((CaptchaException) e).getToken();
                listener = new ViewUrlClickListener(token, context);
            }
            createYesNoDialog(context, R.string.warning, R.string.msg_captcha_exception, listener);
        } else if (e instanceof ConnectException) {
            DialogHelper.showDialog(context, context.getString(R.string.error), context.getString(R.string.connect_exception), true, listener);
        } else if (e instanceof VideoSupportException) {
            // The two messages are joined directly; the empty string adds no separator.
            DialogHelper.showDialog(context, context.getString(R.string.msg_unsupported_format) + "" + context.getString(R.string.msg_support_only_h264), true, listener);
        } else if (e instanceof VideoShortDurationException) {
            DialogHelper.showDialog(context, context.getString(R.string.error), context.getString(R.string.msg_can_not_load_video_duration_too_short), true, listener);
        } else if (e instanceof VideoMaxDurationException) {
            DialogHelper.showDialog(context, context.getString(R.string.error), context.getString(R.string.msg_project_duration_too_long), true, listener);
        } else if (e instanceof SurfaceIllegalStateException) {
            DialogHelper.showDialog(context, context.getString(R.string.error), context.getString(R.string.can_not_create_surface), true, listener);
        } else if (e instanceof ProjectException) {
            // The title comes from the exception's own resource id and the body from its message.
            DialogHelper.showDialog(context, context.getString(((ProjectException) e).getMessageResId()), e.getMessage(), true, listener);
        } else if (e instanceof AudioFileNotFoundException) {
            DialogHelper.showDialog(context, context.getString(R.string.alert_missing_audio_title), context.getString(R.string.alert_missing_audio_message), true, listener);
        } else if (e instanceof IOException) {
            // The message is matched against the POSIX errno name for a full disk. For example,
            // "write failed: ENOSPC (No space left on device)" shows the out-of-storage message
            // and logs an OutOfStorageException wrapping e.
            if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                DialogHelper.showDialog(context, context.getString(R.string.out_storage_space), true, listener);
                cause = new OutOfStorageException(e);
            } else {
                DialogHelper.showDialog(context, context.getString(R.string.io_error), true, listener);
            }
        } else if (e instanceof FacebookServiceException) {
            DialogHelper.showDialog(context, context.getString(R.string.share_facebook_error), context.getString(R.string.share_facebook_relogin), true, listener);
        } else {
            // Every unmatched exception, runtime errors included, gets the generic technical
            // message and is logged wrapped in a VideoTechnicalException.
            DialogHelper.showDialog(context, context.getString(R.string.technical_error), true, listener);
            cause = new VideoTechnicalException(e);
        }

        // Logging runs after the dialog call whatever its outcome, since the show helpers swallow
        // their own failures.
        if (needLogError) {
            //do log
            Logger.logException(cause);
        }
    }

    /**
     * Three-button prompt: -1 positive, -2 negative and -3 neutral. The first two wrap the
     * callback, and the neutral Cancel wraps the dialog itself. The back key can cancel it, but
     * outside touches cannot. Failures are only logged.
     */
    public static void showEditAdUnlockDialog(final Context context, final ActionDialogListener callback) {
        try {
            final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(context).create();
            dialog.setTitle(context.getString(R.string.edit_adunlock_dialog_title));
            dialog.setButton(-1, context.getString(R.string.edit_adunlock_dialog_watch),
                    new PositiveClickListener(callback));

            dialog.setButton(-2, context.getString(R.string.edit_adunlock_dialog_subscribe),
                    new NegativeClickListener(callback));

            dialog.setButton(-3, context.getString(R.string.cancel),
                    new DismissClickListener(dialog));

            dialog.setMessage(context.getString(R.string.edit_adunlock_dialog_body));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Resolves the title and delegates with isCancelable set to true.
     */
    public static android.support.v7.app.AlertDialog createDialogWithButtons(final Context context, final int title, int positiveButtonTextResId, int negativeButtonTextResId, final String message, DialogInterface.OnClickListener positiveOnClickListener) {
        return DialogHelper.createDialogWithButtons(context, context.getString(title),positiveButtonTextResId, negativeButtonTextResId, message, true, positiveOnClickListener);
    }

    /**
     * builder.show() creates and shows the dialog in one call. The single listener is attached to
     * both buttons, so it must read its which argument. Returns null and logs if anything throws.
     */
    public static android.support.v7.app.AlertDialog createDialogWithButtons(final Context context, final String title, int positiveButtonTextResId, int negativeButtonTextResId, final String message, boolean isCancelable, DialogInterface.OnClickListener onClickListener) {
        try {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setPositiveButton(context.getString(positiveButtonTextResId), onClickListener);
            builder.setNegativeButton(context.getString(negativeButtonTextResId), onClickListener);
            builder.setMessage(message);
            builder.setCancelable(isCancelable);

            return builder.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * No title is set and cancelability keeps the builder default; otherwise it follows the same
     * shared-listener rule and returns null on failure.
     */
    public static android.support.v7.app.AlertDialog createTwoButtonDialog(final Context context, int yesButtonTextResId, int noButtonTextResId, final String message, DialogInterface.OnClickListener yesClickListener) {
        try {
            final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setPositiveButton(context.getString(yesButtonTextResId), yesClickListener);
            builder.setNegativeButton(context.getString(noButtonTextResId), yesClickListener);
            builder.setMessage(message);

            return builder.show();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Applies the EditFieldDialog theme and inflates layoutRes into the dialog without showing it.
     * Views can be looked up on the result straight away, as showInputDialog does.
     */
    public static Dialog createLayoutDialog(int layoutRes, Context context) {
        final android.support.v7.app.AppCompatDialog dialog = new android.support.v7.app.AppCompatDialog(context, R.style.EditFieldDialog);
        dialog.setContentView(layoutRes);
        return dialog;
    }

    /**
     * Unlike the other helpers, a failure returns null without logging. The back key is disabled
     * once the dialog is showing.
     */
    public static ProgressDialog showProgressDialog(final Context context, final int messageId) {
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(messageId));
            dialog.show();
            dialog.setCancelable(false);
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    public static void showLongSnackbar(final View view, final int message) {
        showLongSnackbar(view, view.getContext().getString(message));
    }

    public static void showLongSnackbar(final View view, final String message) {
        showSnackbar(view, message, Snackbar.LENGTH_LONG);
    }

    /**
     * Passes -1 as the maximum length, so no length filter is installed.
     */
    public static void showInputDialog(final Context context, final String title,
                                       final String hint, final String initialText,
                                       final DialogInputListener confirmListener) {
        showInputDialog(context, title, hint, initialText, -1, confirmListener);
    }

    /**
     * Fills the single-field layout, wires its buttons and shows it with the keyboard requested.
     * The layout must contain every id looked up here; a missing view gives null and a
     * NullPointerException on first use.
     */
    public static void showInputDialog(final Context context, final String title,
                                       final String hint, final String initialText,
                                       final int maxTextLength,
                                       final DialogInputListener confirmListener) {
        final Dialog dialog = DialogHelper.createLayoutDialog(R.layout.dialog_single_field, context);
        final TextView dialogTitleTextView = dialog.findViewById(R.id.single_field_dialog_title_text_view);
        dialogTitleTextView.setText(title);

        final EditText fieldEditText = dialog.findViewById(R.id.single_field_dialog_edit_text);
        fieldEditText.setText(initialText);
        fieldEditText.setHint(hint);
        // Puts the cursor after the initial text, for example position 4 for "Clip". A null
        // initial text puts it at 0.
        fieldEditText.setSelection(initialText != null ? initialText.length() : 0);
        // Only a positive limit installs a LengthFilter, and it replaces any filters from the
        // layout. With 20, typing or pasting past 20 characters is cut off.
        if (maxTextLength > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxTextLength);
            fieldEditText.setFilters(filterArray);
        }

        // Shared confirm action for Done and the keyboard action. A null listener always closes
        // the dialog. Otherwise onConfirm returning true closes it, and false keeps it open so the
        // text can be corrected.
        final View.OnClickListener actionListener = v -> {
            if (confirmListener == null || confirmListener.onConfirm(fieldEditText.getText().toString())) {
                dialog.dismiss();
            }
        };

        // Every editor action, whatever its actionId, confirms, and returning true consumes the
        // event.
        fieldEditText.setOnEditorActionListener((v, actionId, event) -> {
            actionListener.onClick(v);
            return true;
        });

        //clear button
        final View clearButton = dialog.findViewById(R.id.single_field_dialog_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only empties the field; nothing is confirmed.
                fieldEditText.setText("");
            }
        });

        //Done button
        final View doneButton = dialog.findViewById(R.id.single_field_dialog_done_button);
        doneButton.setOnClickListener(actionListener);

        final View cancelButton = dialog.findViewById(R.id.single_field_dialog_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes without calling the confirm listener.
                dialog.dismiss();
            }
        });

        dialog.show();
        // Asks for the soft keyboard to be shown as soon as the dialog window has focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static Dialog showRatingDialog(Activity activity) {
        // Delegates with forceRate set to true.
        return showRatingDialog(activity, true);
    }

    /**
     * Returns null without showing anything when the preferences say the prompt is no longer
     * needed, or when building or showing fails. The positive ("app not good") button, the neutral
     * ("five stars") button and a back-key cancel all clear that preference, so the prompt does
     * not come back after any answer.
     */
    public static Dialog showRatingDialog(Activity activity, boolean forceRate) {
        final AppPreferences preferences = BriroTroApp.from(activity).getPreferences();
        final boolean rateAppDialogNeeded = preferences.isRateAppDialogNeeded();
        if (!rateAppDialogNeeded) {
            return null;
        }
        try {
            final android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
            alertBuilder.setTitle(R.string.rating_having_a_good_time);
            alertBuilder.setMessage(R.string.rating_please_let_me_know);

            // the "app not good" option
            alertBuilder.setPositiveButton(R.string.rating_app_not_good,
                    (dialog, which) -> {
                        preferences.setNeedToShowRateAppDialog(false);
                        dialog.dismiss();
                    });

            // the "five stars" option
            alertBuilder.setNeutralButton(R.string.rating_give_five_stars, (dialog, which) -> {
                // std android code to open the store page
                preferences.setNeedToShowRateAppDialog(false);
                // Tries the market: scheme handled by the store app first. If no activity accepts
                // it, it retries with the web address, and if that also fails it shows a toast. In
                // every case the dialog is then dismissed.
                Uri uri = Uri.parse("market://details?id=com.brirotro.staryoutube.video.videoeditor.starvlog");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    uri = Uri.parse("http://play.google.com/store/apps/details?id=com.brirotro.staryoutube.video.videoeditor.starvlog");
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                uri));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(activity, "Could not open Google play market, please install the market app.", Toast.LENGTH_SHORT).show();
                    }
                }
                dialog.dismiss();
            });

            // Runs on back-key cancel, because the builder keeps its default cancelable setting.
            alertBuilder.setOnCancelListener(dialog -> {
                preferences.setNeedToShowRateAppDialog(false);
                dialog.dismiss();
            });

            final Dialog ratingDialog = alertBuilder.create();
            ratingDialog.show();
            return ratingDialog;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    @Deprecated
    public static void showLongToast(final Context context, final int msgId) {
        // Same as the short toast but shown for the long duration, built from a resource id.
        Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_LONG).show();
    }

    @Deprecated
    public static void showLongToast(final Context context, final String msgId) {
        // String overload; the text is shown as given.
        Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_LONG).show();
    }

    /**
     * Titled OK dialog built through showCustomDialog, with the caller choosing whether the back
     * key can cancel it.
     */
    public static android.support.v7.app.AlertDialog showDialog(final Context context, final String title, final String message, final boolean isCancelable, DialogInterface.OnClickListener okClickListener) {
        return DialogHelper.showCustomDialog(context, title, message, context.getString(R.string.ok), isCancelable, okClickListener);
    }

    public static android.support.v7.app.AlertDialog showDialog(final Context context, final String title, final String message, DialogInterface.OnClickListener okClickListener) {
        // Titled, non-cancelable OK dialog.
        return DialogHelper.showDialog(context, title, message, false, okClickListener);
    }

    public interface ActionDialogListener {
        void onPositive();
        void onNegative();
        void onNeutral();
    }

    /**
     * Returning true from onConfirm lets showInputDialog close the dialog; false keeps it open.
     */
    public interface DialogInputListener {
        boolean onConfirm(final String text);
    }
}
