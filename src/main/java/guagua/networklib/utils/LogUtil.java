/*
 * Returns an SLF4J logger named by the given tag.
 */
package guagua.networklib.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {

    public static Logger loggerForTag(String tag) {
        return LoggerFactory.getLogger(tag);
    }

}
