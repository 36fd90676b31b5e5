/*
 * Checked exception that carries a message and can keep the exception that caused it.
 */
package com.seltelin.license.core;

/**
 * Thrown by LicenseKey for a key that is not genuine and for an operation that the key's type
 * or the configuration does not allow.
 */
public class LicenseException extends Exception
{
    public LicenseException(String message)
    {
        super(message);
    }

    public LicenseException(String message, Throwable cause)
    {
        // Keeps the cause, so getCause and the stack trace show the original failure.
        super(message, cause);
    }
}
