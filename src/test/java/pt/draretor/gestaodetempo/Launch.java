/*
 * Starts MainActivity under Robolectric the way the launcher does, and renders the started window
 * into a PNG file. start() first registers a real duration for every raw WAV with the media player
 * shadow, then builds the activity from the package's launch intent. The other test classes start
 * the app through start(). The registration has to come before setup(), because setup() runs the
 * activity's creation, and any track prepared there looks up its duration.
 */
package pt.draretor.gestaodetempo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The start, under Robolectric (the app's host): `mvn -q test -Dtest=Launch` opens MainActivity as
 * the launcher does and saves the screen as target/screen.png. Tests start the app through start().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** Robolectric decodes no audio: each raw WAV is registered with its real length first. */
    public static ActivityController<MainActivity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The relative path resolves against the working directory, so the WAV files are found
        // when the tests run from the project root. The filter keeps only names ending in .wav.
        for (File wav : new File("src/main/res/raw").listFiles((dir, name) -> name.endsWith(".wav"))) {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(wav);
            // Duration in milliseconds is frames × 1000 ÷ frame rate, with the product taken as a
            // long so it cannot overflow an int. For example, 264600 frames at 44100 frames per
            // second gives 6000 ms.
            int ms = (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
            // Maps the file name without its extension to the raw resource id, so faixa1.wav
            // resolves to R.raw.faixa1.
            int id = context.getResources().getIdentifier(wav.getName().replace(".wav", ""), "raw", context.getPackageName());
            // Keys the info by the android.resource URI built from the package and the numeric id,
            // so a player opened from that raw resource finds it. MediaInfo(ms, 0) gives the
            // duration and a zero preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() drives the activity through create, start, resume and visible, so the returned
        // controller holds a fully shown screen.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    @Test
    public void screen() throws Exception {
        View decor = start().get().getWindow().getDecorView();
        // The bitmap takes the decor's size after layout. NATIVE graphics mode makes draw()
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect. The stream is closed
            // by the try block.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
