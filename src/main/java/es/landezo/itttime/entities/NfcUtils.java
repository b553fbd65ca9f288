/*
 * Turns Android reader-mode tag discoveries into an upper-case hex string and hands it to an
 * NFCListener on the UI thread, optionally showing an NFCFragment while it waits. enable and
 * disable switch reader mode for the activity and do nothing when the device has no adapter. goNFC
 * arms the waitingTag flag and shows the dialog. onTagDiscovered checks that flag, or sinLogin,
 * builds the hex, then on the UI thread clears the flag, closes the dialog and calls the listener.
 */
package es.landezo.itttime.entities;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import androidx.appcompat.app.AppCompatActivity;

import es.landezo.itttime.R;
import es.landezo.itttime.fragments_dialogs.NFCFragment;

/**
 * Reads the id of an NFC tag through Android's NfcAdapter (reader mode) and hands it, in hex, to
 * the listener. Without login every tag is read; with login only while the NFC dialog waits.
 */
public class NfcUtils implements NfcAdapter.ReaderCallback {

    public interface NFCListener {
        void onAsignarNFC(String codigo);
    }

    /**
     * Reader mode polls only for the technologies named here, so a tag of any other kind would
     * never reach onTagDiscovered.
     */
    private static final int FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
            | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V;
    private AppCompatActivity activity;
    private NFCListener mListener;
    private boolean sinLogin;
    private boolean waitingTag;
    private NfcAdapter nfcAdapter;
    /**
     * Created lazily in goNFC and reused by later calls, so dismissDialog can close the instance
     * that is on screen.
     */
    private NFCFragment frag;

    public NfcUtils(AppCompatActivity activity, NFCListener listener, Utiles utiles, boolean sinLogin) {
        this.activity = activity;
        mListener = listener;
        this.sinLogin = sinLogin;
        // getDefaultAdapter gives null on a device without NFC, which is why enable and disable
        // check it.
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
    }

    /**
     * Shows the waiting dialog until a tag is read or the user cancels.
     */
    public void goNFC() {
        // The flag is set before the dialog is posted, so a tag read in that gap is already
        // accepted.
        setWaitingTag(true);
        activity.runOnUiThread(() -> {
            if (frag == null) {
                frag = NFCFragment.newInstance("NFC", activity.getString(R.string.waiting_nfc));
            }
            // Stops a second goNFC call from showing the same fragment again while it is still up.
            if (!frag.isAdded()) {
                frag.show(activity.getSupportFragmentManager(), "tagNFC");
            }
        });
    }

    public void enable() {
        if (nfcAdapter != null) {
            nfcAdapter.enableReaderMode(activity, this, FLAGS, null);
        }
    }

    public void disable() {
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(activity);
        }
    }

    public void dismissDialog() {
        if (frag != null && frag.isAdded()) {
            frag.dismiss();
        }
    }

    public void setWaitingTag(boolean waitingTag) {
        this.waitingTag = waitingTag;
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // Without login every tag passes; when logged in, tags are dropped unless goNFC armed the
        // flag.
        if (!sinLogin && !waitingTag) {
            return;
        }
        StringBuilder codigo = new StringBuilder();
        // Each byte gives two hex digits, and a negative byte is formatted as unsigned, so the
        // bytes 0x04 and 0xA1 yield "04A1".
        for (byte b : tag.getId()) {
            codigo.append(String.format("%02X", b));
        }
        // Reader-mode callbacks do not arrive on the UI thread, so the dialog and listener work is
        // posted there; clearing the flag makes a later tag wait for the next goNFC.
        activity.runOnUiThread(() -> {
            setWaitingTag(false);
            dismissDialog();
            mListener.onAsignarNFC(codigo.toString());
        });
    }
}
