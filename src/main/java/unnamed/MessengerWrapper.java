package unnamed;

import android.content.DialogInterface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** A dialog button that tells its Messenger which button was pressed (Message.what). */
public class MessengerWrapper implements DialogInterface.OnClickListener {
    public final Messenger messenger;

    public MessengerWrapper(Messenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Message message = Message.obtain();
        message.what = which;
        try {
            messenger.send(message);
        } catch (RemoteException ignored) {
            // the other side is gone
        }
    }
}
