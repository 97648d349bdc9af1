package baseframe.tools;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

public class SpeakUtil {

    private static TextToSpeech textToSpeech;
    public static void speakVoice(final Context activity, String speakText) {

        textToSpeech = new TextToSpeech(activity.getApplicationContext(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = textToSpeech.setLanguage(Locale.CHINA);
                            if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE
                                    && result != TextToSpeech.LANG_AVAILABLE) {
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                });
        textToSpeech.speak(speakText, TextToSpeech.QUEUE_ADD, null);
    }
}
