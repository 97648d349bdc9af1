/*
 * Speaks text through a static TextToSpeech engine built lazily on the application context, so the
 * engine does not hold the calling activity; the first text waits for onInit.
 */
package baseframe.tools;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

public class SpeakUtil {

    private static TextToSpeech textToSpeech;
    public static void speakVoice(final Context activity, final String speakText) {
        // One engine for all calls: once it is built, later texts queue on it.
        if (textToSpeech != null) {
            textToSpeech.speak(speakText, TextToSpeech.QUEUE_ADD, null);
            return;
        }
        textToSpeech = new TextToSpeech(activity.getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // On any other status nothing is spoken, but the field stays set, so later
                        // calls still take the early branch to this engine.
                        if (status == TextToSpeech.SUCCESS) {
                            int result = textToSpeech.setLanguage(Locale.CHINA);
                            // Either country-level or language-level support counts; otherwise a
                            // short toast shows and speaking still goes ahead.
                            if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE
                                    && result != TextToSpeech.LANG_AVAILABLE) {
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // Speaks once the engine is ready; before onInit the text is dropped.
                            textToSpeech.speak(speakText, TextToSpeech.QUEUE_ADD, null);
                        }
                    }
                });
    }
}
