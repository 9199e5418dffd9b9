// Stand-in for the platform class kd.bos.logging.LogFactory: loggers that write to stderr.
package kd.bos.logging;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log() {
            private void write(String level, String message, Object... args) {
                StringBuilder sb = new StringBuilder(level).append(' ').append(type.getSimpleName()).append(": ");
                String rest = message == null ? "null" : message;
                for (Object arg : args) {
                    int at = rest.indexOf("{}");
                    // A Throwable is written only as its toString, with no stack trace as platform
                    // logging gives, and it ends {} filling: ("failed {}", ex) gives "failed {} "
                    // plus the exception.
                    if (arg instanceof Throwable) {
                        sb.append(rest).append(' ').append(arg);
                        rest = "";
                    } else if (at >= 0) {
                        sb.append(rest, 0, at).append(arg);
                        rest = rest.substring(at + 2);
                    } else {
                        rest = rest + " " + arg;
                    }
                }
                System.err.println(sb.append(rest));
            }

            @Override
            public void info(String message, Object... args) {
                write("INFO", message, args);
            }

            @Override
            public void warn(String message, Object... args) {
                write("WARN", message, args);
            }

            @Override
            public void error(String message, Object... args) {
                write("ERROR", message, args);
            }

            @Override
            public void debug(String message, Object... args) {
                write("DEBUG", message, args);
            }
        };
    }
}
