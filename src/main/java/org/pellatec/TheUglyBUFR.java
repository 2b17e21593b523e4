/*
 * Builds a BUFR message in memory as six byte sections and writes it out. The constructor loads
 * Table B descriptor rows from a CSV resource. MakeEmptyBUFR must then run to allocate and prefill
 * the sections before any setter or addEntry call. Each addEntry looks up the F-X-Y row, appends a
 * two-byte descriptor to section 3 and packs the scaled value bit by bit into section 4, updating
 * the section lengths as it goes. getTheUglyBUFR pads odd section lengths, stores the total in
 * section 0 and concatenates the sections; saveTheUglyBUFR writes that result to a file or to
 * standard output.
 */
package org.pellatec;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TheUglyBUFR {

    /**
     * setAnIntField handles only Length, Number_of_data_subsets and
     * Observed_data_0x80_compressed_data_0x40, and setAField handles only the category and date
     * fields; each ignores the other constants.
     */
    public enum BUFRField {

        Length, Data_category, Year_of_century, Month, Day, Hour, Minute, Number_of_data_subsets, Observed_data_0x80_compressed_data_0x40
    }

    /**
     * One Table B row; addEntry encodes a value as round(value * 10^scale - reference) in databits
     * bits, and the loader fills F, X and Y from the six-digit descriptor column.
     */
    public class TableBEntry {

        int F;
        int X;
        int Y;
        String descr;
        String unit_of_measure;
        int scale;
        int reference;
        int databits;
    }

    /**
     * Count of data bits already packed into section 4, and so the bit position of the next value;
     * addBits advances it and MakeEmptyBUFR resets it.
     */
    int sections4_databits_allocated;
    /**
     * Indexed by section number 0 to 5; stays null until MakeEmptyBUFR runs, so every accessor
     * needs that call first.
     */
    byte[][] SECTIONS;
    /**
     * Fixed capacity of 10000 rows; only the first num_entries_tableB slots are filled by the
     * constructor.
     */
    TableBEntry[] bufr_tableB = new TableBEntry[10000];
    TableBEntry[] crex_tableB = new TableBEntry[10000];

    int num_entries_tableB = 0;

    public TheUglyBUFR() {
        // The resource name is resolved relative to this class's package; rows are split on
        // comma-quote, and column 3 holds six digits, e.g. 012101 gives F=0, X=12, Y=101.
        InputStream is = this.getClass().getResourceAsStream("BCTableB_BUFR14_2_0_CREX_6_2_0.csv");
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line = "";

        try {
            while ((line = br.readLine()) != null) {
                String sp[] = line.split(",\"");

                bufr_tableB[num_entries_tableB] = new TableBEntry();

                bufr_tableB[num_entries_tableB].F = Integer.parseInt(sp[3].replace("\"", "").substring(0, 1).trim());
                bufr_tableB[num_entries_tableB].X = Integer.parseInt(sp[3].replace("\"", "").substring(1, 3).trim());
                bufr_tableB[num_entries_tableB].Y = Integer.parseInt(sp[3].replace("\"", "").substring(3, 6).trim());
                bufr_tableB[num_entries_tableB].descr = sp[4].replace("\"", "").trim();
                bufr_tableB[num_entries_tableB].unit_of_measure = sp[5].replace("\"", "").trim();
                bufr_tableB[num_entries_tableB].scale = Integer.parseInt(sp[6].replace("\"", "").trim());
                bufr_tableB[num_entries_tableB].reference = Integer.parseInt(sp[7].replace("\"", "").trim());
                bufr_tableB[num_entries_tableB].databits = Integer.parseInt(sp[8].replace("\"", "").trim());

                num_entries_tableB++;
            }
            br.close();
            isr.close();
            is.close();
        } catch (Exception e) {
            System.out.println("Cannot read tableB from internal resource, jar corrupt ?");
            System.out.println("Error occured while parsing string:'" + line + "'");
            System.exit(-1);
        }
    }

    public void printTableB() {
        int i = 0;

        System.out.println("F_X_Y, Description, Unit of measure, reference, scale, databits".toUpperCase());
        System.out.println("---------------------------------------------------------------");
        for (i = 0; i < num_entries_tableB; i++) {
            System.out.print(this.bufr_tableB[i].F + "_");
            System.out.print(this.bufr_tableB[i].X + "_");
            System.out.print(this.bufr_tableB[i].Y + ", \"");
            System.out.print(this.bufr_tableB[i].descr + "\", \"");
            System.out.print(this.bufr_tableB[i].unit_of_measure + "\", ");

            System.out.print(this.bufr_tableB[i].reference + ", ");
            System.out.print(this.bufr_tableB[i].scale + ", ");
            System.out.println(this.bufr_tableB[i].databits);
        }
    }

    public void MakeEmptyBUFR() {
        int i;

        // Sections 1 to 4 get 64000-byte buffers, and the length in each one's first three bytes
        // decides how much of the buffer getTheUglyBUFR copies.
        SECTIONS = new byte[6][];

        //Section 0

        SECTIONS[0] = new byte[8];
        for (i = 0; i < SECTIONS[0].length; i++) {
            SECTIONS[0][i] = 0;
        }

        // Section 0 is a fixed 8 bytes; bytes 4 to 6 receive the total message length in
        // getTheUglyBUFR.
        SECTIONS[0][0] = 'B';
        SECTIONS[0][1] = 'U';
        SECTIONS[0][2] = 'F';
        SECTIONS[0][3] = 'R';
        SECTIONS[0][7] = 3;

        //Section 1

        SECTIONS[1] = new byte[64000];
        for (i = 0; i < SECTIONS[1].length; i++) {
            SECTIONS[1][i] = 0;
        }

        // Length 18 means 18 bytes of this buffer are emitted; setAField later fills byte 8 and
        // bytes 12 to 16.
        SECTIONS[1][2] = 18;
        SECTIONS[1][3] = 0;
        SECTIONS[1][10] = 14;

        SECTIONS[1][7] = -128;

        //Section 2
        SECTIONS[2] = new byte[64000];
        for (i = 0; i < SECTIONS[2].length; i++) {
            SECTIONS[2][i] = 0;
        }
        // Length 5 is odd, so getTheUglyBUFR pads it to 6.
        SECTIONS[2][2] = 5;

        //Section 3
        SECTIONS[3] = new byte[64000];
        for (i = 0; i < SECTIONS[3].length; i++) {
            SECTIONS[3][i] = 0;
        }
        // Length 8 counts as empty in addFXYDescriptor; bytes 4 and 5 hold the subset count, here
        // 1, and byte 6 is the byte Observed_data_0x80_compressed_data_0x40 writes, here 0x80.
        SECTIONS[3][2] = 8;
        SECTIONS[3][5] = 1;
        SECTIONS[3][6] = -128;

        //Section 4
        SECTIONS[4] = new byte[64000];
        sections4_databits_allocated = 0;

        for (i = 0; i < SECTIONS[4].length; i++) {
            SECTIONS[4][i] = 0;
        }
        // Data bits start at byte 4; the first addBits call replaces this length.
        SECTIONS[4][2] = 5;

        //Section 5
        SECTIONS[5] = new byte[4];
        for (i = 0; i < SECTIONS[5].length; i++) {
            // getAnIntField always reports this section's length as 4, so all four bytes are
            // emitted.
            SECTIONS[5][i] = 55;
        }
    }

    /**
     * value must be an Integer, otherwise the cast throws ClassCastException; only its low 8 bits
     * are stored.
     */
    public void setAField(BUFRField afield, Object value) {
        switch (afield) {
            case Data_category:
                SECTIONS[1][8] = (byte) ((int) (Integer) value);
                break;
            case Year_of_century:
                SECTIONS[1][12] = (byte) ((int) (Integer) value);
                break;
            case Month:
                SECTIONS[1][13] = (byte) ((int) (Integer) value);
                break;
            case Day:
                SECTIONS[1][14] = (byte) ((int) (Integer) value);
                break;
            case Hour:
                SECTIONS[1][15] = (byte) ((int) (Integer) value);
                break;
            case Minute:
                SECTIONS[1][16] = (byte) ((int) (Integer) value);
                break;
            default:
        }
    }

    public int getAnInt3(int section, int index) {
        // Reads three bytes as an unsigned big-endian number; masking with 0xff stops sign
        // extension, e.g. bytes 0x00 0x01 0x02 give 258.
        return ((this.SECTIONS[section][index] & 0xff) << 16) + ((this.SECTIONS[section][index + 1] & 0xff) << 8) + (this.SECTIONS[section][index + 2] & 0xff);
    }

    public void setAnInt3(int section, int index, int value) {
        // Stores the low 24 bits big-endian; any higher bits of value are dropped.
        this.SECTIONS[section][index] = (byte) ((value >> 16) & 0xff);
        this.SECTIONS[section][index + 1] = (byte) ((value >> 8) & 0xff);
        this.SECTIONS[section][index + 2] = (byte) (value & 0xff);
    }

    public int getAnInt2(int section, int index) {
        // Two-byte form of getAnInt3, e.g. bytes 0x01 0x00 give 256.
        return ((this.SECTIONS[section][index] & 0xff) << 8) + (this.SECTIONS[section][index + 1] & 0xff);
    }

    public void setAnInt2(int section, int index, int value) {
        this.SECTIONS[section][index] = (byte) ((value >> 8) & 0xff);
        this.SECTIONS[section][index + 1] = (byte) ((value) & 0xff);
    }

    public int getAnIntField(int section, BUFRField afield) {
        // For Length, sections 0 and 5 report fixed sizes and sections 1 to 4 read their header;
        // any other field or section yields 0.
        switch (afield) {
            case Length:
                switch (section) {
                    case 0:
                        return 8;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        return getAnInt3(section, 0);
                    case 5:
                        return 4;
                }
                break;
        }
        return 0;
    }

    public int setAnIntField(int section, BUFRField afield, int value) {
        switch (afield) {
            case Length:
                switch (section) {
                    case 0:
                        // For section 0 the value goes to bytes 4 to 6, the total-length slot; a
                        // section 5 length is ignored.
                        setAnInt3(section, 4, value);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        setAnInt3(section, 0, value);
                        break;
                }
                break;
            case Number_of_data_subsets:
                if (section == 3) {
                    this.setAnInt2(3, 4, value);
                }
                break;
            case Observed_data_0x80_compressed_data_0x40:
                if (section == 3) {
                    this.SECTIONS[3][6] = (byte) value;
                }
                break;
        }
        // Returns 0 whatever the field or section.
        return 0;
    }

    public void setDateTime(String date_time) {
        // Expects the date and time joined by T, with '-' between year, month and day and ':'
        // between hour and minute; seconds are ignored, and a string without T throws
        // ArrayIndexOutOfBoundsException.
        String dt[] = date_time.split("T");
        String d[] = dt[0].split("-");
        String t[] = dt[1].split(":");

        // Only the year modulo 100 fits the one-byte field.
        this.setAField(BUFRField.Year_of_century, Integer.valueOf(d[0]) % 100);
        this.setAField(BUFRField.Month, Integer.valueOf(d[1]));
        this.setAField(BUFRField.Day, Integer.valueOf(d[2]));

        this.setAField(BUFRField.Hour, Integer.valueOf(t[0]));
        this.setAField(BUFRField.Minute, Integer.valueOf(t[1]));
    }

    public TableBEntry getTableBBUFREntry(int F, int X, int Y) {
        // Linear scan over the loaded rows; returns the first match, or null when the descriptor
        // is not in the table.
        for (int i = 0; i < num_entries_tableB; i++) {
            if ((this.bufr_tableB[i].F == F) && (this.bufr_tableB[i].X == X) && (this.bufr_tableB[i].Y == Y)) {
                return this.bufr_tableB[i];
            }
        }
        return null;
    }

    public void addEntry(int F, int X, int Y, double value) {
        TableBEntry tbe = this.getTableBBUFREntry(F, X, Y);

        // An unknown descriptor is skipped silently, writing neither a descriptor nor data.
        if (tbe != null) {
            this.addFXYDescriptor(F, X, Y);
            // Descriptor first, then value bits; e.g. value 15.3 with scale 1 and reference -400
            // gives round(153 + 400) = 553, of which only the lowest databits bits are kept.
            this.addBits(Math.round(value * Math.pow(10, tbe.scale) - tbe.reference), tbe.databits);
        }
    }

    public void addEntry(int F, int X, int Y, String value) {
        TableBEntry tbe = this.getTableBBUFREntry(F, X, Y);

        if (tbe != null) {
            // Character rows write databits/8 bytes from each char's low 8 bits, padding with 32
            // when the string is shorter and truncating when longer; other units are parsed as
            // numbers, so non-numeric text throws NumberFormatException.
            if (tbe.unit_of_measure.equals("CCITT IA5")) {
                this.addFXYDescriptor(F, X, Y);
                char[] chars = value.toCharArray();
                for (int i = 0; i < tbe.databits / 8; i++) {
                    if (i < chars.length) {
                        this.addBits(chars[i], 8);
                    } else {
                        this.addBits(32, 8);
                    }
                }
            } else {
                this.addEntry(F, X, Y, Double.parseDouble(value));
            }
        }
    }

    public void addBits(long bits, int nbits) {
        // Bits are taken from the low end and placed from the far end backwards, so the most
        // significant comes first; e.g. bits=5, nbits=3 at pos 0 sets positions 2, 1, 0 to 1, 0,
        // 1.
        int pos = this.sections4_databits_allocated;
        for (int i = 0; i < nbits; i++) {
            this.setDataBit(pos + nbits - 1 - i, (int) (bits & 1));
            bits = bits >> 1;
            this.sections4_databits_allocated++;
        }
        // Four header bytes plus the data bytes, e.g. 12 bits give 12/8+1+4 = 6; at an exact
        // multiple of 8, such as 16 bits, this counts one byte more, 7.
        this.setAnIntField(4, BUFRField.Length, this.sections4_databits_allocated / 8 + 1 + 4);
    }

    private void setDataBit(int pos, int val) {
        // posBit 0 is the most significant bit of the byte, and data starts after the 4-byte
        // section header.
        int posByte = pos / 8 + 4;
        int posBit = pos % 8;
        byte oldByte = this.SECTIONS[4][posByte];

        //AND oldByte to 01111111 moving as posBit which is zero: posBit=0 , oldByte AND 01111111. posBit=1 , oldByte AND 10111111...
        oldByte = (byte) ((0xff7f >> posBit) & oldByte & 0xff);
        // val is expected to be 0 or 1 and is shifted to bit 7-posBit; a larger value would set
        // neighbouring bits.
        byte newByte = (byte) ((val << (8 - (posBit + 1))) | oldByte);

        this.SECTIONS[4][posByte] = newByte;
    }

    public void addFXYDescriptor(int F, int X, int Y) {
        // F goes into the two top bits of the first descriptor byte, X into the remaining six
        F = F << 6;
        // e.g. F=3, X=1 gives a first byte of 193.
        X = F + X;

        int l = this.getAnIntField(3, BUFRField.Length);
        // Length 8 means no descriptor yet, so the first goes at byte 7 and gives length 9; later
        // ones append at the current length, making 11, then 13.
        if (l == 8) {
            l = 7;
        }
        this.SECTIONS[3][l] = (byte) X;
        this.SECTIONS[3][l + 1] = (byte) Y;
        this.setAnIntField(3, BUFRField.Length, l + 2);
        // getAnIntField returns the fixed 8 for section 0, so this stores 10 in bytes 4 to 6;
        // getTheUglyBUFR later overwrites that slot with the real total.
        this.setAnIntField(0, BUFRField.Length, this.getAnIntField(0, BUFRField.Length) + 2);
    }

    public byte[] getTheUglyBUFR() {
        int total_length = 0;
        int l;
        int section;

        for (section = 0; section < 6; section++) {
            l = this.getAnIntField(section, BUFRField.Length);
            // Padding is written back into the header so the stored length matches the bytes
            // copied; e.g. lengths 8, 18, 5, 9, 6, 4 become 8, 18, 6, 10, 6, 4, totalling 52.
            if (l % 2 != 0) {
                l = l + 1;
                this.setAnIntField(section, BUFRField.Length, l);
            }
            total_length = total_length + l;
        }
        // Replaces whatever addFXYDescriptor left in the total-length slot.
        this.setAnInt3(0, 4, total_length);

        byte bufr[] = new byte[total_length];

        int cnt = 0;

        for (section = 0; section < 6; section++) {
            l = this.getAnIntField(section, BUFRField.Length);
            // Copies only the first l bytes of each buffer, using the header lengths just padded.
            for (int i = 0; i < l; i++) {
                bufr[cnt++] = this.SECTIONS[section][i];
            }
        }
        return bufr;
    }

    public void saveTheUglyBUFR(String fname) throws IOException {
        byte[] buffer = this.getTheUglyBUFR();
        
        // The name "-" sends the bytes to standard output; otherwise the file stream is closed
        // even if the write fails.
        if (fname.equals("-") == false) {
            FileOutputStream fileWriter = new FileOutputStream(fname);
            
            try {
                fileWriter.write(buffer, 0, buffer.length);
            } finally {
                fileWriter.close();
            }
        } else {
            System.out.write(buffer, 0, buffer.length);
        }
    }
}
