/*
 * Bottom sheet with a single row: a seek bar of 16 positions that sets the NowPlayingController
 * playback speed from 0.5 to 2.0 in steps of 0.1. A label floats over the thumb, and a reset
 * button appears whenever the speed is not 1.0. The adapter's only item is the controller itself,
 * so getView binds that row to it. User drags and reset go through applySpeed, which moves the
 * bar, sets the speed and refreshes the label, while speedToProgress and progressToSpeed convert
 * between speed and bar position.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.s_WFZHQ2.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.BottomSheet;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class SpeedSheet extends BottomSheet {
    private SpeedAdapter adapter;

    private static class SpeedAdapter extends ArrayAdapter<NowPlayingController> {
        public SpeedAdapter(Context context, List<NowPlayingController> controllerList) {
            super(context, R.layout.media_speed_control, controllerList);
        }

        /**
         * Maps a speed to a bar position from 0 to 15. Example: 1.0 gives (1.0 − 0.5) / 0.1, which
         * rounds to 5. Values above 2.0 clamp to 15 and values below 0.5 clamp to 0.
         */
        private int speedToProgress(float speed) {
            if (speed > 2.0f) {
                return 15;
            }
            if (speed < 0.5f) {
                return 0;
            }
            return Math.round((speed - 0.5f) / 0.1f);
        }

        /**
         * Takes the fraction progress/max, not the raw progress, and assumes a max of 15. Example:
         * 5/15 gives 0.5 + 5 × 0.1 = 1.0. Results are capped at 2.0, and negative input gives 0.5.
         */
        private float progressToSpeed(float progress) {
            if (progress < 0.0f) {
                return 0.5f;
            }
            return Math.min(2.0f, 0.5f + (progress * 15.0f * 0.1f));
        }

        /**
         * The bar is moved before the speed is set. updateSpeedLabel reads the speed back from the
         * bar, so the label shows the quantised bar value. Programmatic setProgress reports
         * fromUser as false, so this does not loop back through the listener.
         */
        private void applySpeed(NowPlayingController controller, View row, float speed) {
            if (controller == null) {
                return;
            }
            SeekBar seek = row.findViewById(R.id.seek);
            if (seek != null) {
                seek.setProgress(speedToProgress(speed));
            }
            controller.setPlaybackSpeed(speed);
            updateSpeedLabel(row);
        }

        private void updateSpeedLabel(View row) {
            if (row == null) {
                return;
            }
            final SeekBar seek = row.findViewById(R.id.seek);
            if (seek == null) {
                return;
            }
            // getMax is 15, set in getView before the first call, so the division does not divide
            // by zero.
            final float progressFraction = (float) seek.getProgress() / seek.getMax();
            float speed = progressToSpeed(progressFraction);
            ViewUtils.setShown(row.findViewById(R.id.reset), speed != 1.0f);
            final TextView label = row.findViewById(R.id.indicator_text);
            if (label != null) {
                label.setText(FormatUtils.format(speed));
                // Positioning waits for the next pre-draw with a laid-out bar. Each call adds its
                // own listener, which removes itself after placing the label once.
                seek.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (seek.getWidth() > 0) {
                            // Centre the label above the thumb position
                            int offset = (int) (seek.getLeft() + seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * progressFraction) - (label.getWidth() / 2);
                            // Example: left 0, paddings of 20 and width 340 at fraction 1/3 give
                            // 20 + 300 / 3 = 120, minus half the label width.
                            label.setX(offset);
                            if (seek.getViewTreeObserver().isAlive()) {
                                seek.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= getCount()) {
                return null;
            }
            // The vertical padding is trimmed only when the row is first inflated, so recycled
            // rows are not shrunk again.
            if (convertView == null) {
                convertView = ViewUtils.inflate(R.layout.media_speed_control, null, getContext());
                int verticalPadding = TheChurchApp.getContext().getResources().getDimensionPixelSize(R.dimen.bottom_sheet_vertical_padding);
                convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop() - verticalPadding, convertView.getPaddingRight(), convertView.getPaddingBottom() - verticalPadding);
            }
            final NowPlayingController controller = getItem(position);
            final View row = convertView;
            // The click listener is set on every bind, so it always refers to the current
            // controller and row.
            Button reset = convertView.findViewById(R.id.reset);
            if (reset != null) {
                reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applySpeed(controller, row, 1.0f);
                    }
                });
            }
            ViewUtils.setText(convertView.findViewById(R.id.min_value), FormatUtils.format(0.5f), false);
            ViewUtils.setText(convertView.findViewById(R.id.max_value), FormatUtils.format(2.0f), false);
            SeekBar seek = convertView.findViewById(R.id.seek);
            if (seek != null) {
                // The max is set first because both conversions assume 15 steps and
                // updateSpeedLabel divides by getMax.
                seek.setMax(15);
                seek.setProgress(speedToProgress(controller.getPlaybackSpeed()));
                updateSpeedLabel(convertView);
                // A value of 0 stands for no brand colour, so a primary colour that parses to 0
                // also falls back.
                int accentColor = 0;
                ColorPalette palette = ApplicationInstance.getCurrentInstance().displayOptions.getPalette("brand");
                if (palette != null && palette.primary != null) {
                    accentColor = ColorUtils.parseColor(palette.primary);
                }
                // A missing, unparsable or low-contrast brand colour (checked against white)
                // falls back to a fixed dark grey.
                if (accentColor == 0 || !ColorUtils.hasContrast(accentColor, Color.WHITE)) {
                    accentColor = ColorUtils.parseColor("#323233");
                }
                ViewUtils.setThumbTint(seek, accentColor);
                ViewUtils.setProgressTint(seek, accentColor);
                // The listener reaches the adapter through a weak reference. Once the adapter has
                // been collected, drags are ignored.
                final WeakReference<SpeedAdapter> weakAdapter = new WeakReference<>(this);
                seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        SpeedAdapter adapter = weakAdapter.get();
                        if (adapter == null) {
                            return;
                        }
                        // Only drags apply a speed. Calls to setProgress from applySpeed and
                        // getView arrive with fromUser false.
                        if (fromUser) {
                            float speed = progressToSpeed((float) progress / seekBar.getMax());
                            adapter.applySpeed(controller, row, speed);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
            return convertView;
        }
    }

    public SpeedSheet(Context context) {
        super(context);
        setContentView(R.layout.bottom_sheet);
        ListView listView = findViewById(android.R.id.list);
        if (listView != null) {
            listView.setAdapter(getOrCreateAdapter());
        }
    }

    /**
     * The single-element list wraps the controller singleton, so the sheet always shows exactly
     * one row.
     */
    private SpeedAdapter getOrCreateAdapter() {
        if (this.adapter == null) {
            this.adapter = new SpeedAdapter(getContext(), Arrays.asList(NowPlayingController.getInstance()));
        }
        return this.adapter;
    }

    public void clearAdapter() {
        this.adapter = null;
    }
}
