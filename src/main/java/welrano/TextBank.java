/*
 * Loads a text resource from /welrano/dat/ into byte arrays. With flag false the data is split
 * into up to 48 entries at separator bytes; with flag true the whole content becomes a single
 * entry. getEntry serves entries by index and falls back to a placeholder instead of throwing.
 */
package welrano;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextBank {

    public byte[][] entries;

    public TextBank(String str, boolean flag) {
        InputStream istream;
        String path = "/welrano/dat/" + str;
        try {
            istream = this.getClass().getResourceAsStream(path);
        } catch (RuntimeException rtex) {
            istream = null;
        }
        try {
            // At most 3000 bytes are kept; reading stops at end of stream or when the buffer is
            // full.
            byte[] data = new byte[3000];
            DataInputStream dis = new DataInputStream(istream);
            int offset = 0;
            int bytesRead;
            do {
                bytesRead = dis.read(data, offset, data.length - offset);
                if (bytesRead > 0) {
                    offset += bytesRead;
                }
            } while (!(bytesRead == -1 || offset >= data.length));
            dis.close();
            if (!flag) {
                this.entries = new byte[48][];
                try {
                    this.splitEntries(data, offset);
                } catch (RuntimeException runtime_e4) {
                }
            } else {
                this.entries = new byte[1][offset];
                for (int i3 = 0; i3 < offset; ++i3) {
                    this.entries[0][i3] = data[i3];
                }
            }
        } catch (IOException io_e3) {
        }
    }

    // Entries are separated by the byte 101; two separators in a row end the list
    public final void splitEntries(byte[] data, int totalLen) {
        // For the bytes 7, 8, 101, 9, 101, 101 this yields the entries {7, 8} and {9}. Bytes after
        // the last separator that is not doubled are not stored as an entry.
        int entryIdx = 0;
        int separatorCount = 0;
        int start = 0;
        int k = 0;
        do {
            if (data[k] != 101) {
                ++k;
                continue;
            }
            int len = k - start;
            byte[] entryData = new byte[len];
            for (int j = 0; j < len; ++j) {
                entryData[j] = data[j + start];
            }
            this.entries[entryIdx] = entryData;
            ++entryIdx;
            start = ++k;
            if (data[k] == 101) {
                k = data.length;
            }
        } while (k < totalLen);
    }

    public final byte[] getEntry(short idx) {
        // An index outside the array returns three zero bytes. An index inside it returns whatever
        // the slot holds, which is null for slots past the last entry.
        byte[] result = new byte[]{0, 0, 0};
        try {
            result = this.entries[idx];
        } catch (RuntimeException runtime_e3) {
        }
        return result;
    }
}
