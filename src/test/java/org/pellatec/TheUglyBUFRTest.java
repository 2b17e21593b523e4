/*
 * Builds a BUFR message with TheUglyBUFR and checks its bytes section by section: the total length
 * in the header, the section lengths chained from section 1, the descriptors in section 3, and the
 * bit-packed values in section 4, then that saving to a file or to "-" writes those same bytes. A
 * second test captures printTableB's output and checks its header line, its line count and two
 * entries. The capture helper swaps System.out for a buffer and is also used by GeoProjectionTest.
 */
package org.pellatec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pellatec.TheUglyBUFR.BUFRField;

public class TheUglyBUFRTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads a 3-byte big-endian unsigned length, the form BUFR uses for section lengths; masking
     * each byte with 0xff stops Java's signed bytes from spreading ones into the high bits.
     */
    static int int3(byte[] b, int i) {
        return ((b[i] & 0xff) << 16) | ((b[i + 1] & 0xff) << 8) | (b[i + 2] & 0xff);
    }

    // reads n bits, most significant first, starting at bit pos of b
    static long bits(byte[] b, int pos, int n) {
        long v = 0;
        // Bit i lies in byte i/8 at position 7 - i%8, so bit 0 is the top bit of b[0]; n must stay
        // within the 64 bits of a long.
        for (int i = pos; i < pos + n; i++) v = (v << 1) | ((b[i / 8] >> (7 - i % 8)) & 1);
        return v;
    }

    // what r prints on standard output
    public static ByteArrayOutputStream capture(Runnable r) {
        // System.out is put back in finally, so a Runnable that throws cannot leave later output
        // going into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            r.run();
        } finally {
            System.setOut(out);
        }
        return buf;
    }

    @Test
    public void encodesAMessageThatReadsBack() throws Exception {
        TheUglyBUFR bufr = new TheUglyBUFR();
        bufr.MakeEmptyBUFR();
        bufr.setAField(BUFRField.Data_category, 0);
        bufr.setDateTime("2026-12-10T15:30:00");
        bufr.setAnIntField(3, BUFRField.Number_of_data_subsets, 1);
        bufr.addEntry(0, 1, 15, "TRIESTE");   // station name, CCITT IA5, 160 bits
        bufr.addEntry(0, 5, 1, 45.5);         // latitude, scale 5, reference -9000000, 25 bits
        bufr.addEntry(0, 6, 1, "13.75");      // longitude, scale 5, reference -18000000, 26 bits
        bufr.addEntry(0, 12, 101, 288.15);    // air temperature, scale 2, 16 bits: rounded, not truncated
        bufr.addEntry(0, 10, 4, 101320);      // pressure, scale -1, 14 bits
        bufr.addEntry(0, 99, 99, 1);          // not in Table B: adds nothing
        byte[] b = bufr.getTheUglyBUFR();

        assertEquals("BUFR", new String(b, 0, 4, "US-ASCII"));
        assertEquals(b.length, int3(b, 4));
        assertEquals(3, b[7]);
        // Each section starts with its own 3-byte length, so adding lengths from section 1 at
        // offset 8 finds sections 2 to 5 in turn.
        int s1 = 8, s2 = s1 + int3(b, s1), s3 = s2 + int3(b, s2), s4 = s3 + int3(b, s3), s5 = s4 + int3(b, s4);
        assertEquals(18, int3(b, s1));
        assertArrayEquals(new byte[] { 0, 0, 14, 0, 26, 12, 10, 15, 30 }, java.util.Arrays.copyOfRange(b, s1 + 8, s1 + 17));
        // The top bit of this section 1 flag byte marks that the optional section 2 is present.
        assertEquals(0x80, b[s1 + 7] & 0xff); // section 2 present
        assertEquals(6, int3(b, s2));

        assertEquals(18, int3(b, s3)); // 7 + 5 descriptors of 2 bytes, made even
        // After the length and one reserved byte, two bytes hold the subset count set through
        // Number_of_data_subsets, and the next byte is a flag byte.
        assertEquals(1, ((b[s3 + 4] & 0xff) << 8) | (b[s3 + 5] & 0xff));
        assertEquals(0x80, b[s3 + 6] & 0xff);
        int[][] fxy = { { 0, 1, 15 }, { 0, 5, 1 }, { 0, 6, 1 }, { 0, 12, 101 }, { 0, 10, 4 } };
        for (int i = 0; i < fxy.length; i++) {
            // Each descriptor puts F in the top 2 bits and X in the low 6 bits of its first byte
            // and Y in its second: 0_12_101 gives 12 and then 101.
            assertEquals((fxy[i][0] << 6) | fxy[i][1], b[s3 + 7 + 2 * i] & 0xff);
            assertEquals(fxy[i][2], b[s3 + 8 + 2 * i] & 0xff);
        }

        assertEquals(36, int3(b, s4)); // 4 + 241 bits, made even
        // Values start after the 4-byte section header; 160 + 25 + 26 + 16 + 14 = 241 bits fill 31
        // bytes, and 4 + 31 = 35 rounds up to 36.
        int pos = (s4 + 4) * 8;
        assertEquals("TRIESTE             ", new String(java.util.Arrays.copyOfRange(b, s4 + 4, s4 + 24), "US-ASCII"));
        pos += 160;
        // Each value is stored as value times 10 to the scale, less the reference: 45.5 × 10^5 =
        // 4550000, minus -9000000, gives 13550000 in 25 bits.
        assertEquals(4550000 + 9000000, bits(b, pos, 25));
        pos += 25;
        assertEquals(1375000 + 18000000, bits(b, pos, 26));
        pos += 26;
        assertEquals(28815, bits(b, pos, 16));
        pos += 16;
        // A scale of -1 divides by ten, so 101320 becomes 10132, which fits in 14 bits.
        assertEquals(10132, bits(b, pos, 14));
        // Section 5 is the four ASCII characters 7777 and ends the message, so its offset plus 4
        // is the total length.
        assertEquals("7777", new String(b, s5, 4, "US-ASCII"));
        assertEquals(b.length, s5 + 4);

        String file = tmp.newFile("t.bufr").getPath();
        bufr.saveTheUglyBUFR(file);
        // With "-" as the file name the same bytes go to standard output, which capture collects.
        assertArrayEquals(b, Files.readAllBytes(Paths.get(file)));
        ByteArrayOutputStream stdout = capture(() -> {
            try {
                bufr.saveTheUglyBUFR("-");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertArrayEquals(b, stdout.toByteArray());
    }

    @Test
    public void printsEveryTableBEntry() {
        String printed = capture(() -> new TheUglyBUFR().printTableB()).toString();
        String[] lines = printed.split("\n");
        assertEquals("F_X_Y, DESCRIPTION, UNIT OF MEASURE, REFERENCE, SCALE, DATABITS", lines[0]);
        // split drops trailing empty strings, so a final newline adds nothing to this count.
        assertEquals(2 + 1459, lines.length);
        // Entries print as F_X_Y, quoted description and unit, then reference, scale and bit
        // width, matching the widths addEntry used above.
        assertTrue(printed.contains("\n0_12_101, \"TEMPERATURE/DRY-BULB TEMPERATURE\", \"K\", 0, 2, 16\n"));
        assertTrue(printed.contains("\n0_5_1, \"LATITUDE (HIGH ACCURACY)\", \"deg\", -9000000, 5, 25\n"));
    }
}
