/*
 * Writes the given XML text as UTF-8 to mq<version>xConf.xml in the process's working directory,
 * replacing any earlier file; null text writes nothing, and a failed write is only logged.
 */
package np.tcm.edc.common.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the MQ platform configuration file of one platform version, mq{version}xConf.xml, into
 * the working directory.
 */
public class XmlWriteUtil {

    private static final Logger log = LoggerFactory.getLogger(XmlWriteUtil.class);

    public static void writeMqConfigXml(String mqVersion, String xmlContent) {
        if (xmlContent == null) {
            return;
        }
        // For version "6" the file is mq6xConf.xml.
        Path path = Paths.get(System.getProperty("user.dir"), "mq" + mqVersion + "xConf.xml");
        try {
            Files.writeString(path, xmlContent, StandardCharsets.UTF_8);
            log.info("MQ platform configuration written to {}", path);
        } catch (IOException e) {
            log.error("MQ platform configuration not written to " + path, e);
        }
    }
}
