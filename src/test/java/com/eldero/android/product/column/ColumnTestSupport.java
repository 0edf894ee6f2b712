package com.eldero.android.product.column;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.start.StartTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens the screens the app starts and reads what they show. */
final class ColumnTestSupport {

    private ColumnTestSupport() {
    }

    /** The screens a test opened: closed after it, so their web views' load timers end with it. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the activity the given one asked for, asserting its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The fragment a wrapping screen hosts. */
    static Fragment hosted(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.wrap_fl);
    }

    /** Lays the view out at a phone's size so its lists make their rows. */
    static void layout(View view) {
        StartTestSupport.advance(20);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    /** Texts of the views with that id, in the rows of a list, in order. */
    static List<String> texts(ViewGroup list, int id) {
        layout(list.getRootView());
        List<String> texts = new ArrayList<>();
        collect(list, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** Taps the row (of a RecyclerView or a list) whose text is given. */
    static void tapRow(ViewGroup list, int textId, String text) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(textId);
            if (title != null && text.contentEquals(title.getText())) {
                if (list instanceof AdapterView) {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    int position = adapterView.getPositionForView(row);
                    adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
                } else {
                    row.performClick();
                }
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
