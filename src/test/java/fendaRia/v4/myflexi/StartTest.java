/*
 * Signs in through the launcher, checks the session key and the stored server address, then opens
 * the home screen and clicks every row of its two menus in order. Each row must start the expected
 * screen with the session key, and service rows must also pass their id and name. The test then
 * starts that screen from the same intent and clicks its toolbar back button to see it start home
 * again. Each row's label and target are printed as they are clicked.
 */
package fendaRia.v4.myflexi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The launcher records the session and opens the home screen, whose menu rows open every screen
 * with the extras it reads; each screen's back arrow returns home. Run alone, it is the app's start
 * with the stub server running, and it prints what the home screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TestSupport.ServerRule server = new TestSupport.ServerRule();

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensHomeWhoseRowsOpenEachScreen() {
        Intent home = TestSupport.signIn();
        assertEquals(SecondActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("stub-session-key", home.getStringExtra("KEY_userKey"));
        // The launcher is expected to write the base URL into the private MyPref preferences under
        // KEY_url.
        SharedPreferences prefs = TestSupport.app().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1:18765/sbs_andro", prefs.getString("KEY_url", null));

        // Built from the launcher's own intent, so home gets the same session key extra the
        // launcher passed.
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, home).setup().get();
        ListView mainMenu = second.findViewById(R.id.main_menu);
        ListView serviceMenu = second.findViewById(R.id.service_menu);
        System.out.println("Home screen rows:");
        // The first index picks the menu (0 main, 1 service) and the second is the row position;
        // rows past these lengths are never clicked.
        Class<?>[][] expected = {
                {AddBalanceActivity.class, FindDistributorsActivity_Afer_Login.class},
                {NewRequestSmsActivity.class, NewRequestCardActivity1.class, NewRequestBillPayActivity1.class,
                        NewRequestTicketActivity1.class, AllNoticeActivity.class}};
        ListView[] menus = {mainMenu, serviceMenu};
        for (int m = 0; m < 2; m++) {
            for (int i = 0; i < expected[m].length; i++) {
                // getChildAt counts views on screen from the first visible row, so it is row i
                // only while the list shows every row from the top.
                TextView label = menus[m].getChildAt(i).findViewById(R.id.menu_label);
                menus[m].performItemClick(menus[m].getChildAt(i), i, i);
                Intent opened = shadowOf(second).getNextStartedActivity();
                System.out.println("  " + label.getText() + " -> " + opened.getComponent().getShortClassName());
                assertEquals(expected[m][i].getName(), opened.getComponent().getClassName());
                assertEquals("stub-session-key", opened.getStringExtra("KEY_userKey"));
                // Service rows pass an id of their position plus one; for example the third row,
                // NewRequestBillPayActivity1, gets id 3, the id the bill pay grid test opens it
                // with.
                if (m == 1) {
                    assertEquals(i + 1, opened.getIntExtra("KEY_serviceId", 0));
                    assertEquals(label.getText().toString(), opened.getStringExtra("KEY_serviceName"));
                }
                // Each screen's toolbar back arrow returns home with the user key.
                Activity screen = Robolectric.buildActivity((Class<? extends Activity>) expected[m][i], opened).setup().get();
                Toolbar toolbar = screen.findViewById(expected[m][i] == NewRequestTicketActivity0.class ? R.id.support_toolbar : R.id.toolbar);
                // The navigation arrow is an ImageButton child of the Toolbar, so clicking every
                // ImageButton child reaches it without knowing its id.
                for (int c = 0; c < toolbar.getChildCount(); c++) {
                    if (toolbar.getChildAt(c) instanceof ImageButton) {
                        toolbar.getChildAt(c).performClick();
                    }
                }
                // Going back must start SecondActivity with the key; a screen that only finished
                // would start nothing, and this line would get null.
                Intent back = shadowOf(screen).getNextStartedActivity();
                assertEquals(SecondActivity.class.getName(), back.getComponent().getClassName());
                assertEquals("stub-session-key", back.getStringExtra("KEY_userKey"));
            }
        }
    }
}
