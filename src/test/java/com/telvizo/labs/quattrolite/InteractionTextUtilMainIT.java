/*
 * Runs InteractionTextUtil's main in a separate JVM whose working directory is a temporary folder
 * holding the installed data files, then checks the child's combined output.
 */
package com.telvizo.labs.quattrolite;

import static org.junit.jupiter.api.Assertions.*;

import com.telvizo.labs.lsiutils.DataFileInstaller;
import com.telvizo.labs.quattrolite.util.InteractionTextUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** InteractionTextUtil's self-check main, run in a data home taken from the jar, with no home set. */
class InteractionTextUtilMainIT {

   @Test
   void mainMarksUpTheSampleFromTheWorkingDirectory(@TempDir Path home) throws Exception {
      // The data files must be in place before the child starts, because the child reads them from
      // its working directory.
      DataFileInstaller.getInstaller().installDataFiles("test", home + File.separator, "/data/litsearch-settings.xml",
            List.of("data/"), null);
      // The child uses the same java binary and the test's own classpath; merging stderr into
      // stdout lets error messages reach the assertions.
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), InteractionTextUtil.class.getName())
            .directory(home.toFile()).redirectErrorStream(true).start();
      // Reading to the end before waiting keeps the child from stalling on a full pipe, and the
      // text becomes every assertion's failure message.
      String out = new String(p.getInputStream().readAllBytes());
      assertTrue(p.waitFor(60, TimeUnit.SECONDS), out);
      // The marked-up STAT3 alias must appear, and the trimmed output must end with Done.
      assertTrue(out.contains("<b>STAT 3[STAT3]</b>") && out.trim().endsWith("Done"), out);
      assertFalse(out.contains("Cannot open file"), out);
   }
}
