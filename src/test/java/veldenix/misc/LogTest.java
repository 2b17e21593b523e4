package veldenix.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appendsTheLinesWithinVerbosityToTheDailyFile() throws Exception {
        Log log = new Log();
        log.log_full_pathname = new File(tmp.getRoot(), "app").getPath();
        log.verbosity = 1;
        log.print("started");
        log.log("detail", 1);
        log.log("debug", 2);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        File file = new File(tmp.getRoot(), "app-" + day.format(new Date()) + ".log");
        assertEquals(file.getPath(), log.last_file_written);
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:started"));
        assertTrue(lines.get(1), lines.get(1).endsWith(":detail"));
    }
}
