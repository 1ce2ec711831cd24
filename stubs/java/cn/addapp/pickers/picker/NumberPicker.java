// Stand-in for the cn.addapp number picker dialog (cn.addapp.pickers.picker.NumberPicker), written
// from the app's callers: a dialog holding android.widget.NumberPicker over the numbers
// min..max by step; OK hands the chosen index and number to the listener.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NumberPicker {

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }

    private final Activity activity;
    private final List<Integer> items = new ArrayList<>();
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean canLoop = true;
    private boolean lineVisible = true;
    private int selectedIndex;
    private OnNumberPickListener listener;

    public NumberPicker(Activity activity) {
        this.activity = activity;
    }

    public int getScreenWidthPixels() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    // The number of items shown each side of the chosen one; android's picker always shows one,
    // which is what the callers ask for.
    public void setOffset(int offset) {
    }

    public void setRange(int min, int max, int step) {
        items.clear();
        for (int i = min; i <= max; i += step) {
            items.add(i);
        }
    }

    // A number outside the range leaves the first item chosen.
    public void setSelectedItem(int item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            selectedIndex = index;
        }
    }

    public void setOnNumberPickListener(OnNumberPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final android.widget.NumberPicker picker = new android.widget.NumberPicker(activity);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(selectedIndex);
        picker.setWrapSelectorWheel(canLoop);
        if (!lineVisible) {
            picker.setSelectionDividerHeight(0);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    selectedIndex = picker.getValue();
                    if (listener != null) {
                        listener.onNumberPicked(selectedIndex, items.get(selectedIndex));
                    }
                })
                .create();
        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
