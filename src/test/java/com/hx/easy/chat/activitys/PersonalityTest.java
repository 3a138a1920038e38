/*
 * Runs the personality test for a logged-in user and checks that answering the first question
 * advances the counter, the question text and the progress bar.
 */
package com.hx.easy.chat.activitys;

import static org.junit.Assert.*;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.easy.chat.AppTestBase;
import com.hx.easy.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalityTest extends AppTestBase {

    @Test
    public void answerMovesToNextQuestion() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        login(test);
        // Clears the click throttle before each click, so the start and answer clicks are not
        // taken as too fast.
        pause();
        test.findViewById(R.id.tt_start_tv).performClick();
        TextView tip = test.findViewById(R.id.tt_tip_tv);
        waitFor(() -> tip.getText().length() > 0);
        assertEquals("答题进度：1/46", tip.getText().toString());
        String first = ((TextView) test.findViewById(R.id.tt_title_tv)).getText().toString();
        assertFalse(first.isEmpty());

        pause();
        test.findViewById(R.id.tt_a_tv).performClick();
        waitFor(() -> tip.getText().toString().equals("答题进度：2/46"));
        assertNotEquals(first, ((TextView) test.findViewById(R.id.tt_title_tv)).getText().toString());
        // Progress is a percentage by integer division: 2 * 100 / 46 = 200 / 46 = 4.
        assertEquals(2 * 100 / 46, ((ProgressBar) test.findViewById(R.id.tt_process_bar)).getProgress());
    }
}
