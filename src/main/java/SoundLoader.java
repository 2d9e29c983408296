import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Finds out which audio the phone plays: music is MIDI, sound effects are WAV. SettingsMenu shows
 * a toggle only for a supported kind, and a kind the phone cannot play starts switched off.
 */
public final class SoundLoader {
    public static void load() {
        GameData.musicSupported = supports("audio/midi");
        GameData.soundSupported = supports("audio/x-wav");
        // A setting stays on only if it was on and its kind is playable, so loading never switches
        // a setting on.
        GameLoop.musicOn = GameLoop.musicOn && GameData.musicSupported;
        GameLoop.soundOn = GameLoop.soundOn && GameData.soundSupported;
    }

    private static boolean supports(String type) {
        String[] types = Manager.getSupportedContentTypes(null);
        for (int i = 0; types != null && i < types.length; i++) {
            if (types[i].equals(type)) {
                return true;
            }
        }
        // A non-empty list without the type is final. Only an empty or null list leads to the
        // probe below.
        if (types != null && types.length > 0) {
            return false;
        }
        // A host that lists no types (MicroEmulator does so) may still play them: ask it for a
        // player of that type and drop it again.
        try {
            // The probe passes zero bytes. A host that rejects the type throws, which counts as
            // unsupported.
            Player player = Manager.createPlayer(new ByteArrayInputStream(new byte[0]), type);
            if (player != null) {
                player.close();
                return true;
            }
        } catch (Exception e) {
            System.out.println("không hỗ trợ " + type + ": " + e);
        }
        return false;
    }
}
