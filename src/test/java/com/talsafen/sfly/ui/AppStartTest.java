/*
 * Starts the home screen, waits for the sign row to load, and checks each tile's name against the
 * name array. It then prints a text picture of the screen as a user sees it: tile names with their
 * statuses, the line name, the sign row, the VIP label and whichever speed-area views are visible.
 * Only the tile names are asserted, and the rest is printed for a reader.
 */
package com.talsafen.sfly.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talsafen.sfly.AppTestSupport;
import com.talsafen.sfly.R;

import org.junit.Test;

/**
 * The start (the README's start command runs this class): the launcher past first use shows the
 * home screen, printed as a user sees it.
 */
public class AppStartTest extends AppTestSupport {
    /**
     * Order matters here. The first five ids pair with name_Arr entries 0 to 4, and the sixth,
     * more_func, takes its own string and prints no status.
     */
    private static final int[] TILES = {R.id.pc_accelerate, R.id.ad_block, R.id.net_road_set,
            R.id.net_control, R.id.vip_priority, R.id.more_func};

    @Test
    public void launcherShowsHomeScreen() {
        Activity activity = startHome().get();
        final TextView sign = (TextView) activity.findViewById(R.id.sin_time_fragment);
        // The sign row is filled later, so the row is read only after its text contains "+1".
        waitFor(() -> sign.getText().toString().contains("+1"));
        String[] names = activity.getResources().getStringArray(R.array.name_Arr);
        StringBuilder screen = new StringBuilder("Home screen:\n");
        for (int i = 0; i < TILES.length; i++) {
            View tile = activity.findViewById(TILES[i]);
            String name = text(tile, R.id.name_tv);
            assertEquals(i < 5 ? names[i] : activity.getString(R.string.more_func_tool), name);
            screen.append("  tile ").append(name).append(": ").append(i < 5 ? text(tile, R.id.status_tv) : "").append('\n');
        }
        screen.append("  line: ").append(text(activity.getWindow().getDecorView(), R.id.line_name)).append('\n')
                .append("  sign row: ").append(sign.getText()).append('\n')
                .append("  VIP: ").append(text(activity.getWindow().getDecorView(), R.id.user_status)).append('\n');
        for (int id : new int[]{R.id.start_speed_btn, R.id.try_days_tx, R.id.try_days_tips_tx, R.id.start_vip, R.id.start_share}) {
            View v = activity.findViewById(id);
            // Only visible views are printed, so the output shows which of the five start, trial,
            // VIP and share views the current state displays.
            if (v.getVisibility() == View.VISIBLE) screen.append("  speed button: ").append(((TextView) v).getText()).append('\n');
        }
        System.out.print(screen);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
