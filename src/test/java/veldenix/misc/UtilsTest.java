package veldenix.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) out.write(b, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    File file(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) Thread.sleep(100);
        assertTrue(done.call());
    }

    @Test
    public void gzipThread() throws Exception {
        File src = file("data.txt", "hello gzip");
        File gz = new File(tmp.getRoot(), "kept.gz");
        new Utils().gzipThread(src.getPath(), gz.getPath(), false, true);
        assertTrue(src.exists());
        assertEquals("hello gzip", read(new GZIPInputStream(new FileInputStream(gz))));

        File removed = new File(tmp.getRoot(), "removed.gz");
        new Utils().gzipThread(src.getPath(), removed.getPath(), true, true);
        assertFalse(src.exists());
        assertEquals("hello gzip", read(new GZIPInputStream(new FileInputStream(removed))));

        File other = file("other.txt", "in the background");
        File background = new File(tmp.getRoot(), "background.gz");
        new Utils().gzipThread(other.getPath(), background.getPath());
        waitFor(() -> !other.exists());
        assertEquals("in the background", read(new GZIPInputStream(new FileInputStream(background))));
    }

    @Test
    public void ftpPutUploadsTheFile() throws Exception {
        FakeFtpServer server = new FakeFtpServer();
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("sensor", "secret", "/"));
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/upload"));
        server.setFileSystem(fs);
        server.start();
        try {
            File src = file("report.txt", "wind 12 kn\n");
            new Utils().ftpPut(src.getPath(), "ftp://sensor:secret@localhost:" + server.getServerControlPort() + "/upload/report.txt");
            waitFor(() -> fs.exists("/upload/report.txt")
                    && read(((FileEntry) fs.getEntry("/upload/report.txt")).createInputStream()).equals("wind 12 kn\n"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void textAndDateHelpers() throws Exception {
        assertEquals("m0/40", Utils.getFieldValue("PRJ=m0/40,DTM=WGS84", "PRJ"));
        assertEquals("WGS84", Utils.getFieldValue("PRJ=m0/40,DTM=WGS84", "DTM"));
        assertEquals("", Utils.getFieldValue("PRJ=m0/40", "DTM"));
        assertEquals("", Utils.getFieldValue("PRJ=,DTM=WGS84", "PRJ"));
        assertEquals(2.5, Utils.getFieldValueAsDouble("a=1,b=2.5", "b"), 0);
        assertEquals("0x41 0x0a", Utils.dumpStringToHex("A\n"));

        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.set(2026, Calendar.JANUARY, 2, 3, 34, 5);
        assertEquals("2026-01-02", Utils.getGMTDate(c));
        assertEquals("2026-01-02-03", Utils.getGMTDateHour(c));
        assertEquals("2026-01-02-03-30", new Utils().getGMTDateHourMinuteRounded(c, 15));
        assertEquals("2026-01-02 03:34:05", Utils.getGMTDateTime(c));
        assertTrue(Utils.getGMTDate(null).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(Utils.getCurrentGMTDateTime().matches("\\d{4}-\\d\\d-\\d\\d ; \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(Utils.getCurrentDateTime().matches("\\d{4}-\\d\\d-\\d\\d ; \\d\\d:\\d\\d:\\d\\d"));

        assertEquals(11, Utils.getFileSize(file("size.txt", "eleven char").getPath()));
        assertEquals(0, Utils.getFileSize(new File(tmp.getRoot(), "missing").getPath()));
    }
}
