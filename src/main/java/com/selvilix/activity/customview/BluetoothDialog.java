/*
 * Builds a dialog with a title, up to two buttons and either a message or a custom view, using the
 * bluetootDialog style and the dialog_bluetooth_layout layout. Callers set values on Builder
 * through chained setters, each returning the same builder, then call create, which inflates the
 * layout, fills it from the stored values and returns the dialog without showing it. Setters that
 * take an int look the text up through the builder's context, so that context must be set at
 * construction.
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
public class BluetoothDialog extends Dialog {
    /**
     * Uses the platform's default dialog theme; create uses the two-argument constructor instead.
     */
    public BluetoothDialog(Context context) {
        super(context);
    }

    public BluetoothDialog(Context context, int theme) {
        super(context,theme);
    }

    /**
     * Every field is public, so a value written directly has the same effect on create as one
     * passed through a setter.
     */
    public static class Builder {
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
         * A listener takes effect only if its button's text is also set, because create hides a
         * button with null text and attaches no handler to it.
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
        public BluetoothDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置标题
         */
        public BluetoothDialog.Builder setTitle(int title) {
            // getText returns a CharSequence; the cast needs a plain string resource, since a
            // styled one comes back as a non-String type and the cast then throws
            // ClassCastException.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置 显示在Dialog中间的view
         */
        public BluetoothDialog.Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 内容
         */
        public BluetoothDialog.Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public BluetoothDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置第二个按钮的文字和点击事件
         */
        public BluetoothDialog.Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置第二个按钮的文字和点击事件,从string.xml读取
         *
         */
        public BluetoothDialog.Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置第一个按钮的文字和点击事件
         */
        public BluetoothDialog.Builder setPositiveButton(String positiveButtonText,
                                              OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置第一个按钮的文字和点击事件,从string.xml中读取
         *
         */
        public BluetoothDialog.Builder setPositiveButton(int positiveButtonText,
                                              OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The message wins over contentView: with both set, only the message is shown and the view
         * is ignored; with neither, the message area keeps whatever the layout defines.
         */
        public BluetoothDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the click handlers below can capture it and pass it to the
            // listeners.
            final BluetoothDialog dialog = new BluetoothDialog(context, R.style.bluetootDialog);
            View layout = inflater.inflate(R.layout.dialog_bluetooth_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置Dialog标题
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // A button with text but no listener is shown yet does nothing when pressed, since no
            // handler is attached.
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The click only goes to the listener; the dialog stays open
                                    // unless the listener dismisses it.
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
                                    // Reports BUTTON_NEGATIVE so a listener shared by both buttons
                                    // can tell them apart by its which argument.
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
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            }

            // The layout already went in through addContentView above; this call sets it again as
            // the window's content, and the caller must still call show.
            dialog.setContentView(layout);
            return dialog;
        }

    }

}
