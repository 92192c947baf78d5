package unnamed;

import android.content.Intent;
import android.os.RemoteException;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

/**
 * The recognition service that goes with the assistant. The app recognizes no speech, so every
 * request ends with "no match".
 */
public class VoiceRecognitionService extends RecognitionService {
    @Override
    public void onStartListening(Intent recognizerIntent, Callback listener) {
        try {
            listener.error(SpeechRecognizer.ERROR_NO_MATCH);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void onCancel(Callback listener) {
    }

    @Override
    public void onStopListening(Callback listener) {
    }
}
