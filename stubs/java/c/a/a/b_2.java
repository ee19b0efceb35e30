package c.a.a;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for a touch listener of a library that cannot be named: it consumes nothing, so every
 * touch passes on to the view.
 */
public class b_2 implements View.OnTouchListener {

    public b_2(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
