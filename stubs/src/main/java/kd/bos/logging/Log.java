// Stand-in for the platform interface kd.bos.logging.Log: a logger.
package kd.bos.logging;

public interface Log {
    void info(String message, Object... args);

    void warn(String message, Object... args);

    void error(String message, Object... args);

    void debug(String message, Object... args);
}
