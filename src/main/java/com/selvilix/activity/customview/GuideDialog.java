/*
 * A dialog built from dialog_guide_layout with the Dialog style and at most one positive button.
 * Builder stores the button text and listener. create() inflates the layout and either labels the
 * button and wires its click or hides it.
 */
package com.selvilix.activity.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selvilix.ledongymphone.R;

public class GuideDialog extends Dialog {
	public GuideDialog(Context context) {
		super(context);
	}

	public GuideDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		public Context context;
		public DialogInterface.OnClickListener positiveButtonListener;
		public String positiveButtonText;

		public Builder(Context context) {
			this.context = context;
		}

		public GuideDialog create() {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final GuideDialog dialog = new GuideDialog(this.context, R.style.Dialog);

			View layout = inflater.inflate(R.layout.dialog_guide_layout, null);
			dialog.addContentView(layout,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The button is shown only when text was set, so a listener set without text is never
			// attached.
			if (this.positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton)).setText(this.positiveButtonText);
				if (this.positiveButtonListener != null)
					((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The listener gets the dialog and BUTTON_POSITIVE. This code
									// does not dismiss the dialog, so the listener has to close it
									// if needed.
									positiveButtonListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		public Builder setContentView(View v) {
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// Resolves the resource id at once with the builder's context, so it must be called
			// after the builder is created with a valid context.
			this.positiveButtonText = ((String) this.context.getText(positiveButtonText));
			this.positiveButtonListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonListener = listener;
			return this;
		}
	}
}
