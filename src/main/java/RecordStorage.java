/*
 * Saves and loads one RMS record made of ints and UTF strings. open in mode 0 loads the first
 * record of the store named by the GameText into memory and closes the store at once, while mode 1
 * starts an empty in-memory buffer. The read and write methods then use those data streams, and
 * they return -1, null or false when the stream for their mode is absent or the call fails. close
 * in mode 1 is the only step that touches the store: it adds the buffer as a record when the store
 * is empty, or else replaces the first enumerated record. Values must be read back in the same
 * order and with the same types they were written.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * RMS persistence wrapper with an open/read/write/close lifecycle over a
 * RecordStore. Mode 0 = read, mode 1 = write. One record per store.
 */
final class RecordStorage {
    private String recordName;
    private int mode;
    private DataInputStream input;
    private DataOutputStream output;
    private ByteArrayOutputStream buffer;

    /**
     * Opens the RMS store for reading (mode 0) or writing (mode 1).
     * Mode 0 reads the first record; mode 1 prepares a ByteArrayOutputStream.
     */
    public final boolean open(GameText world, int mode) {
        // Any mode other than 0 or 1 leaves ok false, and no stream is prepared.
        boolean ok = false;
        this.mode = mode;
        switch (this.mode) {
            case 0:
                RecordStore store = null;
                ByteArrayInputStream stream = null;

                try {
                    // Passing true creates a missing store empty, so a first load finds no records
                    // and returns false instead of throwing.
                    store = RecordStore.openRecordStore(world.text, true);
                    if (store.getNumRecords() > 0) {
                        RecordEnumeration e = store.enumerateRecords(null, null, false);
                        if (e.hasNextElement()) {
                            int id = e.nextRecordId();
                            // The record bytes are held in memory, so closing the store in the
                            // finally block does not cut off the input stream.
                            stream = new ByteArrayInputStream(store.getRecord(id));
                            this.input = new DataInputStream(stream);
                            this.recordName = world.text;
                            ok = true;
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Closing a ByteArrayInputStream has no effect, so input can still read from
                    // this stream afterwards.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ie) {
                        }
                    }
                    if (store != null) {
                        try {
                            store.closeRecordStore();
                        } catch (RecordStoreException ie) {
                        }
                    }
                }
                break;

            case 1:
                this.buffer = new ByteArrayOutputStream();
                this.output = new DataOutputStream(this.buffer);
                this.recordName = world.text;
                ok = true;
                break;
        }
        return ok;
    }

    /**
     * Closes the store: flushes the write buffer to RMS (mode 1),
     * or closes the input stream (mode 0). Resets recordName.
     */
    public final boolean close() {
        boolean ok = false;

        switch (this.mode) {
            case 0:
                // In mode 0, close returns true only when open actually loaded a record.
                if (this.input != null) {
                    try {
                        this.input.close();
                        ok = true;
                    } catch (Exception e) {
                        ok = false;
                    }

                    this.input = null;
                }
                break;

            case 1:
                RecordStore store = null;

                try {
                    if (this.buffer != null) {
                        // Nothing reaches RMS until this point, so any writes made after open are
                        // lost if close is never called in mode 1.
                        byte[] data = this.buffer.toByteArray();
                        store = RecordStore.openRecordStore(this.recordName, true);
                        if (store.getNumRecords() == 0) {
                            store.addRecord(data, 0, data.length);
                            ok = true;
                        } else {
                            RecordEnumeration e = store.enumerateRecords(null, null, false);
                            if (e.hasNextElement()) {
                                int id = e.nextRecordId();
                                // Replacing the existing record keeps a store that was written
                                // only through this class at a single record.
                                store.setRecord(id, data, 0, data.length);
                                ok = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    ok = false;
                } finally {
                    if (store != null) {
                        try {
                            store.closeRecordStore();
                        } catch (Exception e) {
                        }
                    }
                    if (this.output != null) {
                        try {
                            this.output.close();
                        } catch (Exception e) {
                        }
                        this.output = null;
                    }
                    if (this.buffer != null) {
                        try {
                            this.buffer.close();
                        } catch (Exception e) {
                        }
                        this.buffer = null;
                    }
                }
                break;
        }

        // The name is cleared in both modes, so a new open is needed before the next close.
        this.recordName = null;
        return ok;
    }

    /**
     * -1 is returned both when no record was loaded and when a read fails, for example past the
     * end of the data.
     */
    public final int readInt() {
        try {
            if (this.input == null) {
                return -1;
            }
            return this.input.readInt();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns null when no record was loaded or the read fails.
     */
    public final GameText readString() {
        try {
            if (this.input == null) {
                return null;
            }
            // The UTF string read is wrapped as the name of a new GameText.
            return new GameText(this.input.readUTF());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false unless open was called in mode 1.
     */
    public final boolean writeInt(int val) {
        try {
            if (this.output == null) {
                return false;
            }
            this.output.writeInt(val);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The GameText's text is written with writeUTF, and readString reads it back with readUTF.
     */
    public final boolean writeString(GameText world) {
        try {
            if (this.output == null) {
                return false;
            }
            this.output.writeUTF(world.text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
