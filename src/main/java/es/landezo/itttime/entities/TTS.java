/*
 * Creates a TextToSpeech engine at construction, and the engine calls onInit back later.
 */
package es.landezo.itttime.entities;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the clock-in confirmation with Android's TextToSpeech.
 */
public class TTS implements TextToSpeech.OnInitListener {
    private TextToSpeech textToSpeech;

    public TTS(Context context) {
        textToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language is set only when the engine reports success, so a failed init keeps its
            // default.
            textToSpeech.setLanguage(new Locale("es", "ES"));
        }
    }

    public void speak(String mensaje) {
        // QUEUE_FLUSH cuts anything still being spoken, so only the latest message plays;
        // "fichaje" is the utterance id.
        textToSpeech.speak(mensaje, TextToSpeech.QUEUE_FLUSH, null, "fichaje");
    }

    public void stop() {
        textToSpeech.stop();
    }
}
