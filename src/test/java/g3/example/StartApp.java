package g3.example;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (`mvn -B test -Pstart`): starts the manifest's launcher activity with the
 * manifest's application class under Robolectric, as a returning user, follows each activity it starts, and writes the list of
 * started activities and a screenshot of the last screen to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a returning user: the first-run tutorial was seen twice, so the menu opens on its home
        // screen after the splash
        com.orhanobut.hawk.Hawk.init(app).build();
        com.orhanobut.hawk.Hawk.put("folderCacheTutorial", new ArrayList<>(java.util.Arrays.asList(true, true)));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        List<String> started = new ArrayList<>();
        Activity last = null;
        for (int step = 0; intent != null && intent.getComponent() != null && step < 10; step++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(type.getName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper(12, java.util.concurrent.TimeUnit.SECONDS);
            last = activity;
            intent = shadowOf(app).getNextStartedActivity();
        }
        File out = new File("target/start");
        out.mkdirs();
        Files.write(new File(out, "activities.txt").toPath(),
                String.join("\n", started).concat("\n").getBytes(StandardCharsets.UTF_8));
        View root = last.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("started: " + started + "; screenshot: " + new File(out, "screen.png").getAbsolutePath());
    }
}
