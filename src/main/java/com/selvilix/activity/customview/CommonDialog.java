/*
 * Builds a bottom-anchored dialog with three tab buttons, cycling, run and hc, each showing its
 * own panel, plus other icon views in the same layout. Builder takes a context and typeGame, which
 * picks the panel shown first, and stores up to twelve click listeners through its setters; create
 * then inflates common_dialog_layout, applies the starting tab, wires a click handler to each view
 * whose listener is set, and returns the dialog unshown. The overridden show then stretches the
 * window across the full width at the bottom. Tab clicks switch panels inside the same dialog
 * without rebuilding it.
 */
package com.selvilix.activity.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selvilix.ledongymphone.R;

/**
 * 通用Dialog
 */
public class CommonDialog extends Dialog {



    public  CommonDialog(Context context) {
        super(context);
    }
    /**
     * Runs the platform show first, then on every call sets the window to bottom gravity, full
     * width and wrap-content height, and clears the decor view's padding so no gap remains around
     * the content.
     */
    @Override
    public void show(){
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }
    /**
     * create uses this constructor with R.style.Dialog; the one-argument form takes the platform
     * default theme.
     */
    public CommonDialog(Context context, int theme) {
        super(context,theme);
    }

    public static class Builder {

        /**
         * Each listener serves one view: bluetooth goes to iv_lanya, ewm to iv_ewm, runSaom to
         * iv_run_saom, lu to luButton, ivRun to iv_run, cyclingHua to iv_huwa, runHua to iv_huwb,
         * hcHuaW to iv_huwc, hcSaom to iv_hc_saom, and cyc, run and hc to the three tab buttons.
         * All are called with the dialog and BUTTON_POSITIVE, so the which argument never tells
         * them apart.
         */
        public DialogInterface.OnClickListener
                bluetoothListener,
                luButtonListener,
                cycButtonListener,
                runButtonListener,
                ivRunButtonListener,
                runHuaButtonListener,
                cyclingHuaButtonListener,
                hcButtonListener,
                hcHuaWButtonListener,
                ewmButtonListener,
                runSaomButtonListener,
                hcSaomButtonListener;

        public Context context;
        /**
         * typeGame 0 starts on the cycling panel, 1 on the run panel and 2 on the hc panel; any
         * other value matches no case, so all panels and button images stay as the layout file
         * sets them.
         */
        public int typeGame;
        public Builder(Context context,int typeGame){
            this.context=context;
            this.typeGame=typeGame;
        }

        /**
         * The three tab buttons and three panels are looked up once and captured by the click
         * handlers below, so every handler in one dialog changes the same views.
         */
        public CommonDialog create(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.common_dialog_layout, null);
            ImageButton cyclingButton = layout.findViewById(R.id.ib_cyc);
            ImageButton runButton = layout.findViewById(R.id.ib_run);
            ImageButton hcButton = layout.findViewById(R.id.ib_hc);
            LinearLayout llCyc = layout.findViewById(R.id.ll_cyc);
            LinearLayout llRun = layout.findViewById(R.id.ll_run);
            LinearLayout llHeath = layout.findViewById(R.id.ll_hc);
            // Each case sets the same state that the matching tab handler below sets, so the start
            // looks as if that tab was clicked; for example typeGame 1 shows ll_run, hides the
            // other two panels, and gives ib_run paobu while ib_cyc gets qixinga and ib_hc
            // hchuana.
            switch (typeGame) {
                case 0:
                    llCyc.setVisibility(View.VISIBLE);
                    llRun.setVisibility(View.GONE);
                    llHeath.setVisibility(View.GONE);

                    cyclingButton.setBackgroundResource(R.mipmap.qixing);
                    runButton.setBackgroundResource(R.mipmap.paobua);
                    hcButton.setBackgroundResource(R.mipmap.hchuana);
                    break;
                case 1:
                    llCyc.setVisibility(View.GONE);
                    llRun.setVisibility(View.VISIBLE);
                    llHeath.setVisibility(View.GONE);
                    hcButton.setBackgroundResource(R.mipmap.hchuana);
                    cyclingButton.setBackgroundResource(R.mipmap.qixinga);
                    runButton.setBackgroundResource(R.mipmap.paobu);
                    break;
                case 2:
                    llCyc.setVisibility(View.GONE);
                    llRun.setVisibility(View.GONE);
                    llHeath.setVisibility(View.VISIBLE);
                    cyclingButton.setBackgroundResource(R.mipmap.qixinga);
                    runButton.setBackgroundResource(R.mipmap.paobua);
                    hcButton.setBackgroundResource(R.mipmap.hchuanb);
                    break;
            }
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Not cancelable, so the back key and touches outside leave it open; a listener or
            // other caller code has to dismiss it.
            dialog.setCancelable(false);


            // A view whose listener is null gets no handler here, so tapping it does nothing;
            // setters called after create do not change a dialog already built.
            if (bluetoothListener != null) {
                layout.findViewById(R.id.iv_lanya).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // This is the listener stored by setPositiveButton.
                        bluetoothListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (ewmButtonListener != null) {
                layout.findViewById(R.id.iv_ewm).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ewmButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if(runSaomButtonListener!=null){
                layout.findViewById(R.id.iv_run_saom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runSaomButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (luButtonListener != null) {
                layout.findViewById(R.id.luButton).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        luButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // The panel switch lives inside this handler, so without setCycButton the cycling tab
            // neither notifies anyone nor changes panels.
            if (cycButtonListener != null) {
                layout.findViewById(R.id.ib_cyc).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener runs before the images and panels change, so while it runs
                        // the previously selected panel is still the visible one.
                        cycButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        cyclingButton.setBackgroundResource(R.mipmap.qixing);
                        runButton.setBackgroundResource(R.mipmap.paobua);
                        hcButton.setBackgroundResource(R.mipmap.hchuana);
                        llHeath.setVisibility(View.GONE);
                        llRun.setVisibility(View.GONE);
                        llCyc.setVisibility(View.VISIBLE);
                    }
                });
            }
            if (runButtonListener != null) {
                layout.findViewById(R.id.ib_run).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        runButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        // Same pattern as the cycling tab: ib_run gets paobu, the other two their
                        // alternate images, and only ll_run stays visible.
                        cyclingButton.setBackgroundResource(R.mipmap.qixinga);
                        runButton.setBackgroundResource(R.mipmap.paobu);
                        hcButton.setBackgroundResource(R.mipmap.hchuana);
                        llHeath.setVisibility(View.GONE);
                        llRun.setVisibility(View.VISIBLE);
                        llCyc.setVisibility(View.GONE);
                    }
                });
            }
            if (ivRunButtonListener != null) {
                layout.findViewById(R.id.iv_run).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ivRunButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (cyclingHuaButtonListener != null) {
                layout.findViewById(R.id.iv_huwa).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        cyclingHuaButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (runHuaButtonListener != null) {
                layout.findViewById(R.id.iv_huwb).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        runHuaButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (hcHuaWButtonListener != null) {
                layout.findViewById(R.id.iv_huwc).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        hcHuaWButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (hcSaomButtonListener != null) {
                layout.findViewById(R.id.iv_hc_saom).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        hcSaomButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // ib_hc gets hchuanb and only ll_hc is shown; as with the other tabs, none of this
            // happens unless setHcButton was called before create.
            if (hcButtonListener != null) {
                layout.findViewById(R.id.ib_hc).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        hcButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        cyclingButton.setBackgroundResource(R.mipmap.qixinga);
                        runButton.setBackgroundResource(R.mipmap.paobua);
                        hcButton.setBackgroundResource(R.mipmap.hchuanb);
                        llHeath.setVisibility(View.VISIBLE);
                        llRun.setVisibility(View.GONE);
                        llCyc.setVisibility(View.GONE);
                    }
                });
            }
            // The layout was added with addContentView above; this sets it again as the window's
            // content. The dialog is returned unshown, so the caller calls show, which applies the
            // bottom placement.
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setContentView(View view){
            return this;
        }
        /**
         * Fills bluetoothListener, the handler for iv_lanya.
         */
        public Builder setPositiveButton(String text,
                                                     DialogInterface.OnClickListener listener) {
            this.bluetoothListener = listener;
            return this;
        }
        /**
         * Each setter here stores one listener and returns the builder, so calls can be chained
         * before create; calling a setter twice keeps only the last listener.
         */
        public Builder setEwmButton(DialogInterface.OnClickListener listener) {
            this.ewmButtonListener=listener;
            return this;
        }
        public Builder setLuButton(DialogInterface.OnClickListener listener) {
            this.luButtonListener=listener;
            return this;
        }
        public Builder setRunSaomButton(DialogInterface.OnClickListener listener) {
            this.runSaomButtonListener=listener;
            return this;
        }
        public Builder setCycButton(DialogInterface.OnClickListener listener) {
            this.cycButtonListener=listener;
            return this;
        }
        public Builder setRunButton(DialogInterface.OnClickListener listener) {
            this.runButtonListener=listener;
            return this;
        }
        public Builder setIvRunButton(DialogInterface.OnClickListener listener) {
            this.ivRunButtonListener=listener;
            return this;
        }
        public Builder setCyclingHuaButton(DialogInterface.OnClickListener listener) {
            this.cyclingHuaButtonListener=listener;
            return this;
        }
        public Builder setRunHuaButton(DialogInterface.OnClickListener listener) {
            this.runHuaButtonListener=listener;
            return this;
        }
        public Builder setHcButton(DialogInterface.OnClickListener listener) {
            this.hcButtonListener=listener;
            return this;
        }
        public Builder setHcSaomButton(DialogInterface.OnClickListener listener) {
            this.hcSaomButtonListener=listener;
            return this;
        }
        public Builder setHcHuaWButton(DialogInterface.OnClickListener listener) {
            this.hcHuaWButtonListener=listener;
            return this;
        }
    }
}
