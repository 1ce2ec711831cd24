/*
 * Builds a dialog with a title, up to two buttons and either a message or a custom view, using the
 * Dialog style and dialog_normal_layout. Builder stores the values from its chained setters;
 * create inflates the layout, hides buttons that have no text, attaches listeners, fills the
 * content area, and returns the dialog without showing it. Before placing a custom view, create
 * detaches it from any parent it already has.
 */
package com.selvilix.activity.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvilix.ledongymphone.R;

/**
 * 通用Dialog
 */
public class CustomDialog extends Dialog {

    /**
     * Uses the platform's default dialog theme; create calls the two-argument constructor with
     * R.style.Dialog.
     */
    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context,theme);
    }

    /**
     * Collects title, message, buttons and an optional view. Every create() call inflates a new
     * layout and returns a new dialog, so one builder can produce several dialogs; a content
     * view, being one view, moves to the newest of them.
     */
    public static class Builder {
        /**
         * The int setters resolve their text through this context when they run, so the text is
         * fixed at setter time, not when create runs.
         */
        public Context context;
        /**
         * 标题
         */
        public String title;
        /**
         * 内容
         */
        public String message;
        /**
         * 第一个按钮的文字
         */
        public String positiveButtonText;
        /**
         * 第二个按钮的文字
         */
        public String negativeButtonText;
        /**
         * 显示在Dialog中间的View
         */
        public View contentView;

        /**
         * A listener takes effect only if its button also has text; with null text create hides
         * the button and attaches nothing.
         */
        public OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置内容
         */
        public CustomDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置标题
         */
        public CustomDialog.Builder setTitle(int title) {
            // The cast needs a plain string resource: getText returns a styled resource as a
            // non-String CharSequence, and the cast then throws ClassCastException.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置 显示在Dialog中间的view
         */
        public CustomDialog.Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 内容
         */
        public CustomDialog.Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public CustomDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置第二个按钮的文字和点击事件
         */
        public CustomDialog.Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            // Passing null text hides this button on create even if a listener is given.
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置第二个按钮的文字和点击事件,从string.xml读取
         *
         */
        public CustomDialog.Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置第一个按钮的文字和点击事件
         */
        public CustomDialog.Builder setPositiveButton(String positiveButtonText,
                                              OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置第一个按钮的文字和点击事件,从string.xml中读取
         *
         */
        public CustomDialog.Builder setPositiveButton(int positiveButtonText,
                                              OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * If both message and contentView are set, only the message is shown; with neither, the
         * content area keeps what the layout defines.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Final so the button handlers below can capture it and hand it to the listeners.
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置Dialog标题
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // A button with text but a null listener stays visible but has no click handler.
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Only forwards the click; the dialog stays open unless the
                                    // listener dismisses it.
                                    positiveButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // 如果 positiveButtonText = null
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Passes BUTTON_NEGATIVE, so one listener used for both
                                    // buttons can tell which was pressed.
                                    negativeButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // 如果 negativeButtonText = null
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // Dialog内容部分
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                // A view can have only one parent and addView throws if it already has one, so the
                // view is first taken out of wherever it sits; if that was an earlier dialog from
                // this builder, that dialog's content area is left empty.
                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            }

            // The layout was already added via addContentView; this sets it again as the window's
            // content before the unshown dialog is returned for the caller to show.
            dialog.setContentView(layout);
            return dialog;
        }

    }

}
