/*
 * The field is package-private, so only classes of this package choose the boot command.
 */
package com.seltelin.amt;

/**
 * Options sent with power up, reset and power cycle. The default boots normally: special command 0;
 * any other value is one of the boot options that the chip lists in its OEM capabilities.
 */
public class PowerOptions {

	int specialCommand = 0;
}
