/* Stand-in for the shrunk library's MetadataListReader: only what k_2 kind 2 calls. Finds the emoji
 * metadata ("Emji", formerly "emji") in the font's OpenType "meta" table and reads it as the
 * served flatbuffer MetadataList. */
package emoji;

import androidx.emoji2.text.flatbuffer.MetadataList;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MetadataParser {
    public static MetadataList parse(ByteBuffer buffer) throws IOException {
        ByteBuffer font = buffer.duplicate().order(ByteOrder.BIG_ENDIAN);
        int tableCount = font.getShort(4) & 0xFFFF;
        for (int table = 0; table < tableCount; table++) {
            // Table records (tag, checksum, offset, length) follow the 12-byte font header.
            int record = 12 + table * 16;
            if (font.getInt(record) != 0x6D657461) {
                continue;
            }
            int meta = font.getInt(record + 8);
            int mapCount = font.getInt(meta + 12);
            for (int map = 0; map < mapCount; map++) {
                // Data maps (tag, offset from the meta table, length) follow its 16-byte header.
                int entry = meta + 16 + map * 12;
                int tag = font.getInt(entry);
                if (tag == 0x456D6A69 || tag == 0x656D6A69) {
                    buffer.position(meta + font.getInt(entry + 4));
                    return MetadataList.getRootAsMetadataList(buffer);
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }
}
