/*
 * Opens IntroductionActivity for an intro type and records listener callbacks in a shared list. It
 * waits until the remote content has loaded, opens the video through the confirmation dialog and
 * checks the VIEW intent's link. It then ticks "don't show again" and presses start. Opening the
 * same type again must call finishIntro at once, while a different type must still show its
 * loading progress and add no call.
 */
package g3.crophoto.libintroduction.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import g3.crophoto.libintroduction.R;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    /**
     * Shared by every activity opened in the test, so it records the callback order across them.
     */
    private final List<String> calls = new ArrayList<>();

    private IntroductionActivity open(String type) {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // The listener is set before configTypeIntro, so an intro that closes at once can still
        // report finishIntro.
        activity.setListener(new IntroListener() {
            @Override
            public void finishIntro() {
                calls.add("finishIntro");
            }

            @Override
            public void startNowClick() {
                calls.add("startNowClick");
            }
        });
        activity.configTypeIntro(type);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idling the main looper and sleeping 50 ms give the network load
        // about 20 seconds; the assertion fails the test if the condition never holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void introShowsTheServersPagesAndDontShowAgainIsRemembered() throws Exception {
        IntroductionActivity intro = open("intro_sky");
        View video = intro.findViewById(R.id.btnStartVideo);
        View progress = intro.findViewById(R.id.prLoadDataIntro);
        // the slide images come from the content server, the video link from its introduction.json
        waitFor(() -> progress.getVisibility() == View.GONE && video.getVisibility() == View.VISIBLE);

        video.performClick();
        // The confirmation dialog's accept button carries the txtSaveDialog id.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSaveDialog).performClick();
        Intent watch = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // %2F is the percent-encoded slash, so the link names the file Intro/intro_sky.mp4 with
        // the separator encoded.
        assertTrue(watch.getDataString(), watch.getDataString().contains("Intro%2Fintro_sky.mp4"));

        // tick "don't show again", then start
        intro.findViewById(R.id.rlTabTick).performClick();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.imgSelectIntro).getVisibility());
        intro.findViewById(R.id.btnStartNow).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(List.of("startNowClick"), calls);

        // the next time the same intro is asked for it closes at once; another intro still shows
        open("intro_sky");
        assertEquals(List.of("startNowClick", "finishIntro"), calls);
        IntroductionActivity other = open("intro_pip");
        assertEquals(View.VISIBLE, other.findViewById(R.id.prLoadDataIntro).getVisibility());
        // Still two calls: opening intro_pip added neither callback.
        assertEquals(2, calls.size());
    }
}
