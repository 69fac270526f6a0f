// Stand-in for the device's media decoder (Robolectric plays no media by itself): each raw resource
// of the app becomes a source MediaPlayer can play, as long as its own header says (WAV: data size /
// byte rate; MP4: the mvhd duration / timescale). It also tells what each player created does.
package standin;

import android.content.Context;

import com.cyvora.mnjt.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MediaFiles {
    private static final Map<ShadowMediaPlayer, String> PLAYERS = new LinkedHashMap<>();

    /** Call in each test (Robolectric clears the media registry between tests). */
    public static void install() {
        Context app = RuntimeEnvironment.getApplication();
        PLAYERS.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.put(shadow, ""));
        try {
            for (Field f : R.raw.class.getFields()) {
                int id = f.getInt(null);
                try (InputStream in = app.getResources().openRawResource(id)) {
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                            mediaInfo(durationMs(in.readAllBytes())));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plays for the duration, then completes; a looping player goes back to 0 and plays the next loop.
     * (Robolectric's own completion restarts a looping player, and its event loop then schedules the next
     * loop a second time, so the loops would double; here only the event loop schedules it.)
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(int duration) {
        // The zero is the preparation delay, so prepare completes with no wait, unlike a device's
        // decoder, which takes time to prepare.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 0);
        info.events.clear();
        info.scheduleEventAtOffset(duration, (player, shadow) -> {
            if (player.isLooping()) {
                // the position is the offset plus the time played: both together back to 0
                shadow.setCurrentPosition(0);
                shadow.setCurrentPosition(-shadow.getCurrentPositionRaw());
            } else {
                shadow.doStop();
                shadow.invokeCompletionListener();
            }
        });
        return info;
    }

    /** "NAME STATE" for each player whose state changed since the last call, e.g. "loading STARTED". */
    public static synchronized List<String> changes() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<ShadowMediaPlayer, String> e : PLAYERS.entrySet()) {
            ShadowMediaPlayer p = e.getKey();
            String state = p.getSourceResId() == 0 ? null : p.getState().name();
            if (state != null && !state.equals(e.getValue())) {
                e.setValue(state);
                lines.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(p.getSourceResId()) + " " + state);
            }
        }
        return lines;
    }

    /**
     * Only RIFF/WAV and MP4 headers are read, so any other raw resource, such as an MP3 or OGG
     * file, makes install throw, whereas a device's MediaPlayer plays those formats too.
     */
    static int durationMs(byte[] b) {
        ByteBuffer le = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        if (tag(b, 0, "RIFF")) {
            int byteRate = 1;
            for (int i = 12; i + 8 <= b.length; i += 8 + le.getInt(i + 4)) {
                if (tag(b, i, "fmt ")) {
                    byteRate = le.getInt(i + 16);
                } else if (tag(b, i, "data")) {
                    return (int) (le.getInt(i + 4) * 1000L / byteRate);
                }
            }
        }
        ByteBuffer be = ByteBuffer.wrap(b);
        for (int i = 4; i + 32 <= b.length; i++) {
            if (tag(b, i, "mvhd")) {
                boolean v1 = b[i + 4] == 1;
                long scale = be.getInt(i + (v1 ? 24 : 16));
                long length = v1 ? be.getLong(i + 28) : be.getInt(i + 20) & 0xffffffffL;
                return (int) (length * 1000 / scale);
            }
        }
        throw new IllegalArgumentException("not a WAV or MP4 file");
    }

    private static boolean tag(byte[] b, int at, String tag) {
        return at + 4 <= b.length && new String(b, at, 4, StandardCharsets.ISO_8859_1).equals(tag);
    }
}
