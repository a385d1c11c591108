package sylaza.autocut.past.UtilsFol;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose range may start below zero. setMin, setMax and setProgress take signed values;
 * getProgress stays the raw position from 0, so the signed value is minimumValue + getProgress().
 */
public class NegativeSeekBar extends SeekBar {

    public int minimumValue;
    private int maximumValue;
    private OnSeekBarChangeListener outerListener;

    public NegativeSeekBar(Context context) {
        super(context);
    }

    public NegativeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NegativeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setMin(int min) {
        minimumValue = min;
        super.setMax(maximumValue - min);
    }

    @Override
    public synchronized void setMax(int max) {
        maximumValue = max;
        super.setMax(max - minimumValue);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress - minimumValue);
    }

    // The saved progress is the raw one, so it is put back unshifted.
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        int min = minimumValue;
        minimumValue = 0;
        super.onRestoreInstanceState(state);
        minimumValue = min;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        outerListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    /**
     * Puts an internal listener in front of the one set before; it passes every event on, with the
     * signed value in onProgressChanged.
     */
    public void setUpInternalListener() {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (outerListener != null)
                    outerListener.onProgressChanged(seekBar, minimumValue + progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (outerListener != null)
                    outerListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (outerListener != null)
                    outerListener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
