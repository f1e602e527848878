package com.velmevan.testing;

import java.security.Permission;

/** Runs app code that may end the process, and tells the exit status instead of letting the JVM end. */
public final class ExitGuard {

    /**
     * Thrown from checkExit so that System.exit unwinds back here as an exception carrying the
     * status.
     */
    private static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /** The status the code passed to System.exit, or null when it did not exit. */
    public static Integer exitStatus(Runnable code) {
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so the code runs as it would with no manager set.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            code.run();
            return null;
        } catch (RuntimeException e) {
            // The exit may come wrapped by code that catches and rethrows, so the whole cause
            // chain is searched.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    return ((Exit) t).status;
                }
            }
            throw e;
        } finally {
            // The manager is removed in finally, so later code can end the JVM again even when
            // code.run throws.
            System.setSecurityManager(null);
        }
    }
}
